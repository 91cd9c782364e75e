package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * The thanks or invites tier a count has reached: the server's colours and images for it (null
 * below every tier) and the bundled pictures to show while those are missing.
 */
data class ThanksAndInvitesTier(
    val backgroundColor: String?,
    val textColor: String?,
    val count: Int,
    val imageUrlBig: String?,
    val imageUrlSmall: String?,
    val imageFallback: ThanksAndInvitesTierFallback
) : Parcelable, Serializable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Read back in the same order by createFromParcel.
        writeString(backgroundColor)
        writeString(textColor)
        writeInt(count)
        writeString(imageUrlBig)
        writeString(imageUrlSmall)
        writeString(imageFallback.name)
    }

    companion object CREATOR : Parcelable.Creator<ThanksAndInvitesTier> {
        override fun createFromParcel(parcel: Parcel): ThanksAndInvitesTier {
            return ThanksAndInvitesTier(
                backgroundColor = parcel.readString(),
                textColor = parcel.readString(),
                count = parcel.readInt(),
                imageUrlBig = parcel.readString(),
                imageUrlSmall = parcel.readString(),
                imageFallback = ThanksAndInvitesTierFallback.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ThanksAndInvitesTier>(size)
    }
}
