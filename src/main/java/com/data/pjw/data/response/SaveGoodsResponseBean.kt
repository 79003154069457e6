/*
 * Parcelable holder whose goodsId field Gson fills from the JSON key goods_id, defaulting to
 * empty.
 */
package com.data.pjw.data.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SaveGoodsResponseBean(
    @SerializedName("goods_id")
    val goodsId: String = ""
): Parcelable
