/*
 * Holds a pregnancy term as weeks plus days and flattens it into a Parcel as two ints.
 */
package com.dorriren.preggie.domain.models.pregnancy

import android.os.Parcel
import android.os.Parcelable

data class PregnancyTermResult(
    val weeks: Int,
    val days: Int
) : Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(weeks)
        writeInt(days)
    }

    companion object CREATOR : Parcelable.Creator<PregnancyTermResult> {
        /**
         * The arguments are read by position, so weeks then days must match the order
         * writeToParcel uses.
         */
        override fun createFromParcel(parcel: Parcel) = PregnancyTermResult(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<PregnancyTermResult?>(size)
    }

}
