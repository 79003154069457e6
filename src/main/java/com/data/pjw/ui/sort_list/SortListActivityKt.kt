package com.data.pjw.ui.sort_list

/**
 * Intent extra keys shared by the caller and SortListActivity. Renaming one breaks the lookup
 * silently and yields null.
 */
const val SORT_TITLE="sort_title"

const val SORT_BR_TICKET="sort_br_ticket"

const val SORT_CA_TICKET="sort_ca_ticket"
