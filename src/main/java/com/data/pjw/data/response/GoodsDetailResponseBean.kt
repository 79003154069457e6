package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * One goods as the editor loads and saves it. image holds URLs joined by "|"; an empty goodsId is a
 * new goods.
 */
data class GoodsDetailResponseBean(
    @SerializedName("goods_id")
    var goodsId: String = "",
    var name: String = "",
    var specs: String = "",
    @SerializedName("unit_name")
    var unitName: String = "",
    @SerializedName("min_count")
    var minCount: String = "",
    var image: String = "",
    var desc: String = "",
    var price: String = "",
    @SerializedName("market_price")
    var marketPrice: String = "",
    @SerializedName("brand_id")
    var brandId: String = "",
    var brand: String = "",
    val category: MutableList<Category> = mutableListOf()
) {
    data class Category(
        @SerializedName("category_id")
        var categoryId: String = "",
        var name: String = ""
    )
}
