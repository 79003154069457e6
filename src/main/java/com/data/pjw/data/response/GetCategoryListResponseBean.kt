package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * Top-level categories; categoryId (a number as text) asks for the children, ticket filters goods.
 */
data class GetCategoryListResponseBean(
    val list: List<ListBean> = listOf()
) {
    data class ListBean(
        @SerializedName("category_id")
        val categoryId: String = "",
        val name: String = "",
        val image: String = "",
        val ticket: String = ""
    )
}
