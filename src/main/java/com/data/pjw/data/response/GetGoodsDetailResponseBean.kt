package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * One goods for the detail screen. image holds URLs joined by "|"; cartGoods is 1 when the goods is
 * already in the caller's cart, else 0; brTicket is its brand's ticket.
 */
data class GetGoodsDetailResponseBean(
    @SerializedName("goods_id")
    val goodsId: String = "",
    val name: String = "",
    val image: String = "",
    val price: String = "",
    @SerializedName("market_price")
    val marketPrice: String = "",
    @SerializedName("min_count")
    val minCount: String = "",
    @SerializedName("sales_count")
    val salesCount: String = "",
    val specs: String = "",
    val desc: String = "",
    val brand: String = "",
    @SerializedName("br_ticket")
    val brTicket: String = "",
    @SerializedName("cart_goods")
    var cartGoods: Int = 0
)
