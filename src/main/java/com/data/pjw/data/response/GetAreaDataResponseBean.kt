package com.data.pjw.data.response

import com.google.gson.annotations.SerializedName

/**
 * A province with its cities (son), each with its districts (son).
 */
data class GetAreaDataResponseBean(
    @SerializedName("area_name")
    val areaName: String = "",
    val son: List<Son> = listOf()
) {
    data class Son(
        @SerializedName("area_name")
        val areaName: String = "",
        val son: List<Son> = listOf()
    )
}
