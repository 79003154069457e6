/*
 * Holds the order id from an edit-order response, mapped by Gson from "order_id", and passes it
 * through a Parcel as a single string.
 */
package com.data.pjw.data.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class EditOrderResponseBean(
    @SerializedName("order_id")
    val orderId: String = ""
): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditOrderResponseBean> {
        override fun createFromParcel(parcel: Parcel): EditOrderResponseBean {
            // Reads back the single string writeToParcel wrote; a null read fails at !!.
            return EditOrderResponseBean(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<EditOrderResponseBean?> {
            return arrayOfNulls(size)
        }
    }

}
