/*
 * Lists kinds of family entries, each tagged with an int code. A lookup table maps codes back to
 * constants, while parcelling stores the constant's name rather than its code.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable

enum class FamilyItemType(private val type: Int) : Parcelable
{
    CHILD(0), HUSBAND(1), CAT(2), DOG(3), FAMILY_MEMBER(4), DEAD_CHILD(5),
    PLAN(6), PREGNANCY(7);

    fun getType() = type

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(this.name)

    companion object CREATOR : Parcelable.Creator<FamilyItemType> {
        private val BY_LABEL = mutableMapOf<Int, FamilyItemType>()

        init {
            // The table is filled once, when the companion is initialised. valueOfType returns
            // null for any code not listed, such as 8.
            FamilyItemType.values().forEach { BY_LABEL[it.type] = it }
        }

        @JvmStatic
        fun valueOfType(type: Int) = BY_LABEL[type]

        override fun createFromParcel(parcel: Parcel) = FamilyItemType.valueOf(parcel.readString() ?: "")

        override fun newArray(size: Int) = arrayOfNulls<FamilyItemType>(size)
    }
}
