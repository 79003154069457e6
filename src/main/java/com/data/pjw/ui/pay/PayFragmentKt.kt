@file:JvmName("PayFragmentKt")

package com.data.pjw.ui.pay

const val PAY_REQUEST_CODE = 20001
const val PAY_RESULT_CODE = 20002
const val PAY_ADDRESS = "pay_address"
