/*
 * Groups optional helper texts for three statuses: mom, pregnant and planning. The class can be
 * written to an Android Parcel, Java-serialized and read by Jackson. writeToParcel and CREATOR
 * must stay in lockstep. Each field goes out as an int flag, followed by the nested texts when it
 * is non-null, in the order mom, pregnant, planning.
 */
package com.dorriren.preggie.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.dorriren.preggie.domain.FirstPostHelperTexts
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class FirstPostHelperStatusesTexts(
        val mom: FirstPostHelperTexts? = null,
        val pregnant: FirstPostHelperTexts? = null,
        val planning: FirstPostHelperTexts? = null
) : Serializable, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes 0 for a null field, or 1 followed by that field's own parcel data. For example, if
     * only pregnant is set, the output is 0, 1, pregnant's data, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (mom == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            mom.writeToParcel(out, flags)
        }

        if (pregnant == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pregnant.writeToParcel(out, flags)
        }

        if (planning == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            planning.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FirstPostHelperStatusesTexts> {

            // Each flag is read before deciding whether to consume nested data. Kotlin evaluates
            // these named arguments in the order written, which matches the write order, so
            // reordering them would misread the parcel.
            override fun createFromParcel(parcel: Parcel): FirstPostHelperStatusesTexts {
                return FirstPostHelperStatusesTexts(
                        mom = if (parcel.readInt() == 0) null else FirstPostHelperTexts.CREATOR.createFromParcel(parcel),
                        pregnant = if (parcel.readInt() == 0) null else FirstPostHelperTexts.CREATOR.createFromParcel(parcel),
                        planning = if (parcel.readInt() == 0) null else FirstPostHelperTexts.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<FirstPostHelperStatusesTexts?> {
                return arrayOfNulls(size)
            }
        }
    }
}
