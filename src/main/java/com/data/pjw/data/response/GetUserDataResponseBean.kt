package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * The logged-in user; cartCount (key "cart_count") feeds the cart badge.
 */
data class GetUserDataResponseBean(
    val nickname: String = "",
    val icon: String = "",
    val uid: String = "",
    @SerializedName("cart_count")
    val cartCount: Int = 0
)
