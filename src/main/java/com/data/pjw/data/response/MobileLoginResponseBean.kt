/*
 * Parcelable holder for icon, uid and nickname strings, each empty by default.
 */
package com.data.pjw.data.response

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MobileLoginResponseBean(
    val icon:String = "",
    val uid:String = "",
    val nickname:String = ""
): Parcelable
