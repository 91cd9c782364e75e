/*
 * Wraps a single ThanksAndInvitesTier and parcels it by handing both writing and reading entirely
 * to that tier, so this object's share of the Parcel is exactly the tier's.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable

data class InvitesInfo(
    val tier: ThanksAndInvitesTier
) : Parcelable
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = tier.writeToParcel(dest, flags)

    companion object CREATOR : Parcelable.Creator<InvitesInfo> {
        override fun createFromParcel(parcel: Parcel) = InvitesInfo(ThanksAndInvitesTier.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int) = arrayOfNulls<InvitesInfo?>(size)
    }

}
