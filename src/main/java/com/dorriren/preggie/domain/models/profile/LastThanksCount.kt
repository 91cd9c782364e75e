/*
 * Pairs a count with a Long time value and parcels them as an int followed by a long.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class LastThanksCount(
    val count: Int,
    val time: Long
) : Serializable, Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(count)
        dest.writeLong(time)
    }

    companion object CREATOR : Parcelable.Creator<LastThanksCount> {
        override fun createFromParcel(parcel: Parcel): LastThanksCount {
            // The reads must follow the write order, int then long, or the values come back
            // mismatched.
            return LastThanksCount(parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int) = arrayOfNulls<LastThanksCount>(size)
    }
}
