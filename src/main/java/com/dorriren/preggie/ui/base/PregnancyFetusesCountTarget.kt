/*
 * Parcelable dialog target carrying weeks, days and an optional request code, which builds a
 * FetusesPickerDialog from the two numbers. The static CREATOR field is what Android's parcel
 * machinery uses to rebuild instances.
 */
package com.dorriren.preggie.ui.base

import android.os.Parcel
import android.os.Parcelable
import app.hilt.FetusesPickerDialog

class PregnancyFetusesCountTarget(
    private val weeks: Int,
    private val days: Int,
    override val requestCode: String?
) : DialogTarget {
    override fun describeContents(): Int {
        return 0
    }

    override fun toDialog(): FragmentTagHost {
        return FetusesPickerDialog.newInstance(weeks, days)
    }

    /**
     * The order must match createFromParcel (weeks, days, request code), or the values come back
     * swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(weeks)
        parcel.writeInt(days)
        parcel.writeString(requestCode)
    }

    class FetusesCountTargetCreator : Parcelable.Creator<PregnancyFetusesCountTarget> {
        override fun createFromParcel(parcel: Parcel) = PregnancyFetusesCountTarget(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
        )

        /**
         * Yields a null-filled array of the requested size, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<PregnancyFetusesCountTarget?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PregnancyFetusesCountTarget> = FetusesCountTargetCreator()
    }
}
