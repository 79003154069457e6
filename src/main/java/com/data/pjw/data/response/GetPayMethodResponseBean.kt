package com.data.pjw.data.response

/**
 * A pay method: name ("微信", "支付宝", "货到付款") and its icon URL.
 */
data class GetPayMethodResponseBean(
    val name: String = "",
    val icon: String = ""
)
