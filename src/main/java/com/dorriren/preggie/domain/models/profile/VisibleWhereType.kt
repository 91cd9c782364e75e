/*
 * Enumerates where an item appears, either everywhere or on the profile only. Gson serializes it
 * through SerializedName, Jackson through from, and a Parcel stores it by constant name.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.google.gson.annotations.SerializedName

@JsonFormat(shape = JsonFormat.Shape.STRING)
enum class VisibleWhereType(val value: String) : Parcelable {
    @SerializedName("all")
    PUBLIC("all"),

    @SerializedName("profile_only")
    PROFILE_ONLY("profile_only");

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {

        /**
         * Keys constants by ordinal: valueOfType(0) is PUBLIC, 1 is PROFILE_ONLY, and anything
         * else is null.
         */
        private val BY_LABEL = mutableMapOf<Int, VisibleWhereType>().apply {
            for (type in values()) {
                put(type.ordinal, type)
            }
        }

        @JvmStatic
        fun valueOfType(type: Int): VisibleWhereType? {
            return BY_LABEL[type]
        }

        @JvmStatic
        @JsonCreator
        fun from(type: String): VisibleWhereType? {
            // Compares against value, not name: from("all") returns PUBLIC while from("public")
            // returns null.
            return values().firstOrNull { it.value == type }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<VisibleWhereType> {
            override fun newArray(size: Int) = arrayOfNulls<VisibleWhereType>(size)

            // Expects the constant name from writeToParcel, so "PUBLIC" works here even though the
            // wire string is "all"; a null or unknown string throws.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
        }
    }
}
