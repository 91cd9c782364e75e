/*
 * Records how follow requests were answered: the ids answered one by one, whether all were
 * confirmed or all denied, and the last request left unanswered. It goes into a Parcel field by
 * field through writeToParcel, and CREATOR reads the fields back in that exact sequence.
 */
package com.dorriren.preggie.domain.mvvm.follow_requests

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.domain.models.follow.FollowRequest
import java.io.Serializable

data class FollowRequestsResult(
    var lastNonAnsweredUser: FollowRequest? = null,
    val usersAnswered: MutableSet<String> = mutableSetOf(),
    var isAllConfirmed: Boolean = false,
    var isAllDenied: Boolean = false,
) : Parcelable,
    Serializable {

    /**
     * True once any answer exists; for example, an empty set with isAllDenied true still gives
     * true.
     */
    val hasAnswers: Boolean
        get() = usersAnswered.isNotEmpty() || isAllConfirmed || isAllDenied

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The request is written as a Serializable, so a null request is written and read back as
        // null.
        out.writeSerializable(lastNonAnsweredUser)
        // The count comes first so the reader knows how many strings follow.
        out.writeInt(usersAnswered.size)
        usersAnswered.forEach(out::writeString)
        // Booleans are written as 1 or 0, and the reader treats any non-zero value as true.
        out.writeInt(if (isAllConfirmed) 1 else 0)
        out.writeInt(if (isAllDenied) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FollowRequestsResult> {
        override fun createFromParcel(parcel: Parcel): FollowRequestsResult {
            val lastNonAnsweredUser = parcel.readSerializable() as FollowRequest?
            val usersAnsweredSize = parcel.readInt()
            // LinkedHashSet keeps ids in the order they were written and is presized to the count.
            val usersAnswered = LinkedHashSet<String>(usersAnsweredSize).apply {
                for (i in 0 until usersAnsweredSize) {
                    add(parcel.readString()!!)
                }
            }
            val isAllConfirmed = parcel.readInt() != 0
            val isAllDenied = parcel.readInt() != 0
            return FollowRequestsResult(
                lastNonAnsweredUser = lastNonAnsweredUser,
                usersAnswered = usersAnswered,
                isAllConfirmed = isAllConfirmed,
                isAllDenied = isAllDenied,
            )
        }

        override fun newArray(size: Int): Array<FollowRequestsResult?> =
            arrayOfNulls(size)
    }
}
