/*
 * Parcelable dialog target carrying initial weeks, days and an optional request code, which builds
 * the UiTarget dialog from the two numbers. The static CREATOR field is what Android's parcel
 * machinery uses to rebuild instances.
 */
package com.dorriren.preggie.ui.base

import android.os.Parcel
import android.os.Parcelable
import app.hilt.UiTarget

class PregnancyTermPickerTarget(
    private val initialWeeks: Int,
    private val initialDays: Int,
    override val requestCode: String?
) : DialogTarget {
    override fun describeContents(): Int {
        return 0
    }

    override fun toDialog(): FragmentTagHost =
        UiTarget.newInstance(initialWeeks, initialDays)

    /**
     * The order must match createFromParcel (weeks, days, request code), or the values come back
     * swapped.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(initialWeeks)
        parcel.writeInt(initialDays)
        parcel.writeString(requestCode)
    }

    class TermPickerTargetCreator : Parcelable.Creator<PregnancyTermPickerTarget> {
        override fun createFromParcel(parcel: Parcel) = PregnancyTermPickerTarget(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
        )

        /**
         * Yields a null-filled array of the requested size, as Parcelable.Creator expects.
         */
        override fun newArray(size: Int): Array<PregnancyTermPickerTarget?> = arrayOfNulls(size)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PregnancyTermPickerTarget> = TermPickerTargetCreator()
    }
}
