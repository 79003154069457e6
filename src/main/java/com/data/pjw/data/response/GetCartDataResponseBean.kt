package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * The cart: one ListBean per brand with its lines. isChecked is the screen's own state.
 */
data class GetCartDataResponseBean(
    val list: List<ListBean> = listOf()
) {
    data class ListBean(
        val brand: String = "",
        @SerializedName("goods_arr")
        val goodsArr: MutableList<GoodsArr> = mutableListOf(),
        var isChecked: Boolean = false
    ) {
        /**
         * One cart line; price is text, minCount a whole number as text.
         */
        data class GoodsArr(
            @SerializedName("cart_id")
            val cartId: String = "",
            @SerializedName("goods_id")
            val goodsId: String = "",
            val name: String = "",
            val specs: String = "",
            val price: String = "0",
            val image: String = "",
            @SerializedName("min_count")
            val minCount: String = "1",
            var count: Int = 0,
            var isChecked: Boolean = false
        )
    }
}
