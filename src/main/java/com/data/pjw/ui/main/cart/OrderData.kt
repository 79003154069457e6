package com.data.pjw.ui.main.cart

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What the pay screen pays: either goods lines not yet ordered ([orderId] null, [data] set, from the
 * cart) or an existing unpaid order ([orderId] set, from the order list).
 * @param count number of pieces shown
 * @param money total shown, as text
 * @param type where the payment starts: 1 the cart, 0 the order list
 * @param addressId the delivery address, when already known
 */
@Parcelize
data class OrderData(
    var orderId: String? = null,
    val data: List<OrderBean>? = null,
    val count: Int = 0,
    val money: String = "",
    val type: Int = 0,
    val addressId: String? = null
) : Parcelable
