package com.data.pjw.ui.new_address

/**
 * Intent extra key holding the ListBean to edit; leave it out to create a new address.
 */
const val ADDRESS_BEAN = "address_bean"
