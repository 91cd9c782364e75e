/*
 * Ties each kind of badge to its drawable, with ADD and NEW_POST sharing one, and goes into a
 * parcel as its constant name.
 */
package com.dorriren.preggie.domain.models.notifications

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.dorriren.preggie.R

/**
 * Small icon drawn over the avatar of a notification row, telling what happened.
 */
enum class BadgeImageType(@DrawableRes val imageRes: Int) : Parcelable {
    ADD(R.drawable.ic_add),
    COMMENT(R.drawable.ic_comment),
    LIKE(R.drawable.ic_likes_filled),
    MENTION(R.drawable.ic_comment_orange),
    NEW_POST(R.drawable.ic_add),
    NOTIFY(R.drawable.badge),
    THANKS(R.drawable.ic_likes_orange);

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<BadgeImageType> {
        /**
         * valueOf throws for a name this enum lacks, so renaming a constant breaks parcels written
         * before; a null string fails at the !!.
         */
        override fun createFromParcel(parcel: Parcel): BadgeImageType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<BadgeImageType?> = arrayOfNulls(size)
    }
}
