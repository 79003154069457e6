/*
 * Parcelable holder whose prepayId field Gson fills from the JSON key prepay_id, defaulting to
 * empty.
 */
package com.data.pjw.data.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OrderWxPayResponseBean(
    @SerializedName("prepay_id")
    val prepayId: String = ""
): Parcelable
