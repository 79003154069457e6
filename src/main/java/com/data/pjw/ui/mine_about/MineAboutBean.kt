/*
 * Immutable title and value pair that can be passed in a Bundle or Intent as a Parcelable.
 */
package com.data.pjw.ui.mine_about

import android.os.Parcel
import android.os.Parcelable

data class MineAboutBean(
    /**
     * 联系方式
     */
    val title: String = "",
    /**
     * 联系方式内容
     */
    val value: String = ""
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; a null string in the parcel makes
     * the non-null assertion throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
    }

    /**
     * Returns 0 because the class writes no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MineAboutBean> {
        override fun createFromParcel(parcel: Parcel): MineAboutBean {
            return MineAboutBean(parcel)
        }

        override fun newArray(size: Int): Array<MineAboutBean?> {
            return arrayOfNulls(size)
        }
    }
}
