package com.data.pjw.data.response

/**
 * Brands; ticket filters goods by brand.
 */
data class GetBrandListResponseBean(
    val list: List<ListBean> = listOf()
) {
    /**
     * Also the data of IndexBar and SuspensionDecoration, which index it by the pinyin of [brand].
     */
    data class ListBean(
        val brand: String = "",
        val image: String = "",
        val ticket: String = ""
    )
}
