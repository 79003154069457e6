package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * A page of orders. status: "0" unpaid, "1" cancelled, "5"/"6" paid; num is the piece count,
 * totalFee the total, both as text.
 */
data class GetOrderDataResponseBean(
    val list: List<ListBean> = listOf()
) {
    data class ListBean(
        @SerializedName("order_id")
        val orderId: String = "",
        var status: String = "0",
        val num: String = "0",
        @SerializedName("total_fee")
        val totalFee: String = "",
        @SerializedName("order_goods")
        val orderGoods: List<OrderGoods> = listOf()
    ) {
        /**
         * One goods of an order; goodsNum is its count as text.
         */
        data class OrderGoods(
            @SerializedName("goods_id")
            val goodsId: String = "",
            @SerializedName("goods_num")
            val goodsNum: String = "0",
            val name: String = "",
            val image: String = "",
            val price: String = "",
            val specs: String = ""
        )
    }
}
