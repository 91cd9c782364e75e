/*
 * Records a date as a Long plus two visibility settings. It parcels them by writing the Long first
 * and then letting each visibility type write itself into the same Parcel.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class DeadChildInfo(
    val deadDate: Long,
    val visibleToWhom: VisibleToWhomType,
    val visibleWhere: VisibleWhereType
) : Parcelable, Serializable
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(deadDate)
        visibleToWhom.writeToParcel(this, flags)
        visibleWhere.writeToParcel(this, flags)
    }

    companion object CREATOR : Parcelable.Creator<DeadChildInfo> {
        override fun createFromParcel(parcel: Parcel): DeadChildInfo {
            // Each nested CREATOR consumes its own values from the shared parcel, so these reads
            // must follow writeToParcel's order: date, visibleToWhom, visibleWhere.
            return DeadChildInfo(
                deadDate = parcel.readLong(),
                visibleToWhom = VisibleToWhomType.CREATOR.createFromParcel(parcel),
                visibleWhere = VisibleWhereType.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<DeadChildInfo>(size)
    }
}
