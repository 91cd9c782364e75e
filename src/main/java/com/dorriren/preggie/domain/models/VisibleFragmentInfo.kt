/*
 * Carries a name and two flags that default to false. It round-trips them through a Parcel in the
 * order needNavBar, needHideCounter, name.
 */
package com.dorriren.preggie.domain.models

import android.os.Parcel
import android.os.Parcelable

data class VisibleFragmentInfo(
    val needNavBar: Boolean = false,
    val needHideCounter: Boolean = false,
    val name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Booleans are written as ints 1 or 0, and the reader treats any nonzero int as true.
            writeInt(if (needNavBar) 1 else 0)
            writeInt(if (needHideCounter) 1 else 0)
            writeString(name)
        }
    }

    companion object CREATOR : Parcelable.Creator<VisibleFragmentInfo> {
        /**
         * Arguments are evaluated left to right, so the reads match the write order. A null name
         * throws.
         */
        override fun createFromParcel(parcel: Parcel) = VisibleFragmentInfo(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<VisibleFragmentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
