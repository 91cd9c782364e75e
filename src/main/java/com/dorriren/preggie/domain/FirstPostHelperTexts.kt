/*
 * Holds a nullable title and subtitle pair that Jackson can build from JSON and that can be passed
 * through an Android Parcel or Java-serialized. writeToParcel and the private Parcel constructor
 * must keep the same field order: title first, then subtitle.
 */
package com.dorriren.preggie.domain

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson skips JSON fields with no matching property instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FirstPostHelperTexts (
    val title: String? = null,
    val subtitle: String? = null,
): Serializable, Parcelable {
    /**
     * readString may return null, which matches the nullable properties.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstPostHelperTexts> {
        override fun createFromParcel(parcel: Parcel): FirstPostHelperTexts {
            return FirstPostHelperTexts(parcel)
        }

        override fun newArray(size: Int): Array<FirstPostHelperTexts?> {
            return arrayOfNulls(size)
        }
    }
}
