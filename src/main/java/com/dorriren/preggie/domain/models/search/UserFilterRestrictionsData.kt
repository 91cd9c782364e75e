/*
 * Parcelable bundle of two indexes, an int list with a matching string list, a title, a delta and
 * a callback taking two ints. writeToParcel and createFromParcel walk the fields in one fixed
 * order, because a parcel carries no field names. Any new field must be added at the same position
 * in both methods.
 */
package com.dorriren.preggie.domain.models.search

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class UserFilterRestrictionsData(
    val fromIndex: Int,
    val toIndex: Int,
    val values: List<Int>,
    val displayedValues: List<String>,
    val title: String,
    val delta: Int,
    val applyCallback: (Int, Int) -> Unit
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserFilterRestrictionsData> {
            override fun createFromParcel(parcel: Parcel): UserFilterRestrictionsData {
                val fromIndex = parcel.readInt()
                val toIndex = parcel.readInt()
                // The int list is stored as its size followed by each element, so this count says
                // how many ints to read next. For example, values [5, 7] go out as 2, 5, 7.
                val valuesCount = parcel.readInt()
                val values = mutableListOf<Int>()

                repeat(valuesCount) { values.add(parcel.readInt()) }

                val displayedValues = parcel.createStringArrayList()
                val title = parcel.readString()
                val delta = parcel.readInt()
                val applyCallback = parcel.readSerializable() as (Int, Int) -> Unit

                return UserFilterRestrictionsData(
                    fromIndex,
                    toIndex,
                    values,
                    displayedValues!!,
                    title!!,
                    delta,
                    applyCallback
                )
            }

            override fun newArray(size: Int) =
                arrayOfNulls<UserFilterRestrictionsData>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fromIndex)
        parcel.writeInt(toIndex)
        parcel.writeInt(values.size)
        for (value in values) parcel.writeInt(value)
        parcel.writeStringList(displayedValues)
        parcel.writeString(title)
        parcel.writeInt(delta)
        // The cast throws ClassCastException unless the callback object also implements
        // Serializable.
        parcel.writeSerializable(applyCallback as Serializable)
    }
}
