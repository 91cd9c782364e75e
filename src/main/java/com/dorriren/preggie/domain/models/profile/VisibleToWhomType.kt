/*
 * Enumerates who may see an item, with three ways in and out: Gson uses the SerializedName
 * strings, Jackson reads through from as the creator, and a Parcel carries the constant name.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.google.gson.annotations.SerializedName

@JsonFormat(shape = JsonFormat.Shape.STRING)
enum class VisibleToWhomType(val value: String) : Parcelable {
    @SerializedName("public")
    PUBLIC("public"),

    @SerializedName("followers")
    FOLLOWERS("followers"),

    @SerializedName("private")
    PRIVATE("private");

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {

        /**
         * Maps ordinal to constant, so valueOfType(2) gives PRIVATE and 3 or -1 gives null;
         * reordering the constants changes these numbers.
         */
        private val BY_LABEL = mutableMapOf<Int, VisibleToWhomType>().apply {
            for (type in values()) {
                put(type.ordinal, type)
            }
        }

        @JvmStatic
        fun valueOfType(type: Int): VisibleToWhomType? {
            return BY_LABEL[type]
        }

        @JvmStatic
        @JsonCreator
        fun from(type: String): VisibleToWhomType? {
            // Matches the wire string, e.g. "followers" to FOLLOWERS; unknown or differently cased
            // input yields null.
            return values().firstOrNull { it.value == type }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VisibleToWhomType> {
            override fun newArray(size: Int) = arrayOfNulls<VisibleToWhomType>(size)

            // Reads back the constant name written by writeToParcel; a null string throws, and an
            // unknown name makes valueOf throw.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
        }
    }
}
