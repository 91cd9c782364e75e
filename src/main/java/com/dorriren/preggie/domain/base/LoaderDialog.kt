/*
 * Parcelable and serializable description of a loading dialog: an int messageRes and whether the
 * user can cancel it, which is false by default.
 */
package com.dorriren.preggie.domain.base

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class LoaderDialog(
    val messageRes: Int,
    val cancelable: Boolean = false,
) : Parcelable, Serializable {
    /**
     * Reads messageRes and then cancelable, matching writeToParcel; cancelable is sent as 1 or 0,
     * and any nonzero int reads back as true.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(messageRes)
        parcel.writeInt( if (cancelable) { 1 } else { 0 } )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoaderDialog> {
        override fun createFromParcel(parcel: Parcel): LoaderDialog {
            return LoaderDialog(parcel)
        }

        override fun newArray(size: Int): Array<LoaderDialog?> {
            return arrayOfNulls(size)
        }
    }
}
