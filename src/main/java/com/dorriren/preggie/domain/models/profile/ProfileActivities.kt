/*
 * A stateless singleton that can be both serialised and parcelled; either round trip gives back
 * the same single object.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

object ProfileActivities : Serializable, Parcelable
{
    // Java deserialisation calls this to replace the newly built copy with the singleton, so
    // reference equality still holds.
    private fun readResolve(): Any = ProfileActivities

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ProfileActivities
    }

    override fun hashCode() = 447567913

    override fun toString() = "ProfileActivities"

    // One int is written, and createFromParcel reads it back and discards it, keeping the parcel
    // position in step.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)

    @JvmField
    val CREATOR = object : Parcelable.Creator<ProfileActivities> {
        override fun createFromParcel(parcel: Parcel): ProfileActivities {
            parcel.readInt()
            return ProfileActivities
        }

        override fun newArray(size: Int): Array<ProfileActivities?> {
            return arrayOfNulls(size)
        }
    }
}
