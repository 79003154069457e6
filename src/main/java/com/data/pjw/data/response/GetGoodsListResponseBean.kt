package com.data.pjw.data.response

/**
 * A page of goods; ticket is the goods id the detail screen loads.
 */
data class GetGoodsListResponseBean(
    val list: List<ListBean> = listOf()
) {
    data class ListBean(
        val ticket: String = "",
        val name: String = "",
        val image: String = "",
        val price: String = ""
    )
}
