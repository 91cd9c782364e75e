/*
 * Parcelable pair of an on/off flag and an optional restrictions string, written and read by hand
 * in the same field order.
 */
package com.dorriren.preggie.domain.models.search

import android.os.Parcel
import android.os.Parcelable

data class UserFilterRestrictions(
    val enabled: Boolean = false,
    val restrictions: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserFilterRestrictions> {
            override fun createFromParcel(parcel: Parcel) =
                UserFilterRestrictions(parcel.readInt() != 0, parcel.readString())

            override fun newArray(size: Int) =
                arrayOfNulls<UserFilterRestrictions>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag goes out as 1 or 0, and createFromParcel reads any nonzero int back as true.
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(restrictions)
    }
}
