/*
 * Parcelable dialog target holding a date picker's initial date, lower and upper bounds and title
 * resource, plus an optional request code. toDialog hands the four values to
 * UiComponent.newInstance and returns what it builds.
 */
package com.dorriren.preggie.ui.base

import android.os.Parcel
import android.os.Parcelable
import app.hilt.UiComponent

class PregnancyDatePickerTarget(
    private val initialDate: Long,
    private val minConstraint: Long,
    private val maxConstraint: Long,
    private val titleStringRes: Int,
    override val requestCode: String?
) : DialogTarget {

    override fun describeContents(): Int {
        return 0
    }

    override fun toDialog(): FragmentTagHost {
        return UiComponent.newInstance(
            initialDate = initialDate,
            minDate = minConstraint,
            maxDate = maxConstraint,
            title = titleStringRes
        )
    }

    /**
     * The write order of long, long, long, int and string must match the read order in
     * createFromParcel, because Parcel fields carry no names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(initialDate)
        dest.writeLong(minConstraint)
        dest.writeLong(maxConstraint)
        dest.writeInt(titleStringRes)
        dest.writeString(requestCode)
    }

    companion object CREATOR : Parcelable.Creator<PregnancyDatePickerTarget> {
        override fun createFromParcel(parcel: Parcel): PregnancyDatePickerTarget {
            // A null requestCode written with writeString reads back as null, so the optional code
            // survives the round trip.
            return PregnancyDatePickerTarget(
                initialDate = parcel.readLong(),
                minConstraint = parcel.readLong(),
                maxConstraint = parcel.readLong(),
                titleStringRes = parcel.readInt(),
                requestCode = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PregnancyDatePickerTarget?> = arrayOfNulls(size)
    }

}
