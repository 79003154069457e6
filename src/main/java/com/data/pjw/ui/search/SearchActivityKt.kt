package com.data.pjw.ui.search

/**
 * Intent extra key that toActivity writes and initView reads; both must use this same constant.
 */
const val SEARCH_HINT = "search_hint"
