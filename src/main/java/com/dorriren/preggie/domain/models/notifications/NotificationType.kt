/*
 * Names the kinds of notification the list knows and lets each constant go into a parcel as its
 * name string.
 */
package com.dorriren.preggie.domain.models.notifications

import android.os.Parcel
import android.os.Parcelable

/**
 * What a notification in the list is about; it decides how many lines the row shows.
 */
enum class NotificationType : Parcelable {
    SUBSCRIBED,
    EXTENSION,
    INVITE,
    LIKE_POST,
    MENTION_POST,
    NEW_POST_SUBSCRIBE,
    THANK_POST,
    COMMENT,
    MENTION_COMMENT,
    ANSWER_COMMENT,
    NEW_COMMENT_SUBSCRIBE,
    THANK_COMMENT,
    LIKE_COMMENT,
    UNIVERSAL;

    override fun describeContents(): Int = 0

    /**
     * Written by name, so the order of the constants can change without breaking saved parcels.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<NotificationType> {
        /**
         * Looks the name up with valueOf, which throws for a name missing from this enum, so
         * renaming or removing a constant breaks parcels written before; a null string fails at
         * the !!.
         */
        override fun createFromParcel(parcel: Parcel): NotificationType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<NotificationType?> = arrayOfNulls(size)
    }
}
