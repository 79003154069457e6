/*
 * Holds the page of goods that adm/goods/list returns, as Gson reads it.
 */
package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * A page of goods for goods management.
 */
data class GetAdmGoodsResponseBean(
    val list: List<ListBean> = listOf()
) {
    /**
     * One goods row; Gson fills goodsId from the JSON key goods_id.
     */
    data class ListBean(
        @SerializedName("goods_id")
        val goodsId: String = "",
        val ticket: String = "",
        val name: String = "",
        val brand: String = "",
        val price: String = "",
        val image: String = ""
    )
}
