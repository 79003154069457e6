/*
 * Holds a Gson-parsed list of saved addresses and makes the whole list Parcelable. The outer bean
 * writes the item count, then each ListBean's seven strings in field order. Reading mirrors this,
 * taking the count and rebuilding that many items from the same stream, so writer and reader order
 * must stay in step.
 */
package com.data.pjw.data.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GetAddressDataResponseBean(
    val list: List<ListBean> = listOf()
): Parcelable {

    data class ListBean(
        val name: String = "",
        val mobile: String = "",
        val region: String = "",
        val address: String = "",
        val default: String = "",
        @SerializedName("create_time")
        val createTime: String = "",
        @SerializedName("address_id")
        val addressId: String = "",
    ): Parcelable {
        /**
         * Field order here must match the constructor argument order in createFromParcel, since
         * the strings carry no names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(mobile)
            parcel.writeString(region)
            parcel.writeString(address)
            parcel.writeString(default)
            parcel.writeString(createTime)
            parcel.writeString(addressId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ListBean> {
            override fun createFromParcel(parcel: Parcel): ListBean {
                return ListBean(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<ListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This count prefix tells the reader how many items follow; two addresses give one int,
        // then fourteen strings.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetAddressDataResponseBean> {
        override fun createFromParcel(parcel: Parcel): GetAddressDataResponseBean {
            return GetAddressDataResponseBean(
                mutableListOf<ListBean>().apply {
                    // The range bound calls readInt once, before the loop starts, so the count is
                    // read first and each pass then reads one item's seven strings.
                    for (i in 0 until parcel.readInt()) {
                        add(ListBean.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<GetAddressDataResponseBean?> {
            return arrayOfNulls(size)
        }
    }
}
