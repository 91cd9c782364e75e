/*
 * Bundles a thanks tier, an invites tier and an isMyProfile flag, and parcels them in that order.
 * Each tier writes itself before the flag is added.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ProfileThanksAndInvites
(
    val thanksTier: ThanksAndInvitesTier,
    val invitesTier: ThanksAndInvitesTier,
    val isMyProfile: Boolean = false
) : Parcelable, Serializable
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        thanksTier.writeToParcel(this, flags)
        invitesTier.writeToParcel(this, flags)
        // The flag is stored as 1 or 0, and createFromParcel treats any non-zero int as true.
        writeInt(if(isMyProfile) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ProfileThanksAndInvites> {
        override fun createFromParcel(parcel: Parcel): ProfileThanksAndInvites {
            // Both tiers are read through the same CREATOR, so only their position tells thanks
            // from invites. Swapping the writes in writeToParcel would swap them here. The false
            // default applies only when the class is built in code, because a parcel always
            // carries the flag.
            return ProfileThanksAndInvites(
                thanksTier = ThanksAndInvitesTier.CREATOR.createFromParcel(parcel),
                invitesTier = ThanksAndInvitesTier.CREATOR.createFromParcel(parcel),
                isMyProfile = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ProfileThanksAndInvites>(size)
    }
}
