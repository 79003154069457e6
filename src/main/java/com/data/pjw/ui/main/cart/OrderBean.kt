package com.data.pjw.ui.main.cart

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One goods line of an order to create: the goods id and its count (as text, the form the order
 * call sends).
 */
@Parcelize
data class OrderBean(
    val goodsId: String,
    val count: String
) : Parcelable
