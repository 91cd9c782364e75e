/*
 * Maps integer codes to genders and back, and sends a gender through a Parcel by its constant
 * name, which CREATOR reads back.
 */
package com.dorriren.preggie.data.model.profile

import android.os.Parcel
import android.os.Parcelable

enum class Gender(val value: Int) : Parcelable {
    UNDEFINED(0),
    MALE(1),
    FEMALE(2);

    companion object {
        /**
         * Filled once from every constant, so each code from 0 to 2 finds its gender.
         */
        private val BY_LABEL: MutableMap<Int, Gender> = HashMap()

        init {
            for (genderType in values()) {
                BY_LABEL[genderType.value] = genderType
            }
        }

        @JvmField val CREATOR = object : Parcelable.Creator<Gender> {
            // Uses the enum's name lookup, not the Int overload, so an unknown name throws.
            override fun createFromParcel(parcel: Parcel): Gender = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<Gender?> = arrayOfNulls(size)
        }

        // Unknown values fall back to FEMALE
        @JvmStatic
        fun valueOf(value: Int): Gender = BY_LABEL[value] ?: FEMALE
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}
