/*
 * Holds one brand choice. SerializedName maps the JSON field brand_id to brandId, and Parcelize
 * makes the class Parcelable.
 */
package com.data.pjw.data.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandChoiceResponseBean(
    @SerializedName("brand_id")
    val brandId: String = "",
    val brand: String = "",
    val image: String = ""
) : Parcelable
