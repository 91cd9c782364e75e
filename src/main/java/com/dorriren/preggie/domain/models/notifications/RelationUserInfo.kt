/*
 * Carries a relation button state, the initiator's id and the initiator's privacy flag across
 * Android Parcels. A hand-written Creator rebuilds the object by reading the fields in the order
 * writeToParcel writes them.
 */
package com.dorriren.preggie.domain.models.notifications

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.widget.ButtonWithState

data class RelationUserInfo(
    val buttonState: ButtonWithState.RelationButtonState,
    val initiatorId: String,
    val isInitiatorPrivate: Boolean,
) : Parcelable {
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<RelationUserInfo> = object : Parcelable.Creator<RelationUserInfo> {
            // Reads must follow the write order: enum name, id, then int flag. A null string
            // throws, and an unknown enum name makes valueOf throw.
            override fun createFromParcel(parcel: Parcel): RelationUserInfo =
                RelationUserInfo(
                    buttonState = ButtonWithState.RelationButtonState.valueOf(parcel.readString()!!),
                    initiatorId = parcel.readString()!!,
                    isInitiatorPrivate = parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<RelationUserInfo?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonState.name)
        parcel.writeString(initiatorId)
        // Booleans are stored as 1 or 0, and any nonzero int reads back as true.
        parcel.writeInt(if (isInitiatorPrivate) 1 else 0)
    }
}
