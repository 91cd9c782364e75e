/*
 * Holds the follow-requests screen state, a list state plus a FollowRequestsResult, and stores
 * both in one Parcel by calling each part's own writer in turn.
 */
package com.dorriren.preggie.domain.mvvm.follow_requests

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.ui.base.mvi.UiState

data class FollowRequestsMvvmState(
    val content: UiListState = UiListState(),
    val result: FollowRequestsResult = FollowRequestsResult(),
) : UiState,
    Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        content.writeToParcel(out, flags)
        result.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<FollowRequestsMvvmState> {
        /**
         * Reads content first and then result, the same order writeToParcel wrote them, since a
         * Parcel is read back in sequence.
         */
        override fun createFromParcel(parcel: Parcel) = FollowRequestsMvvmState(
            content = UiListState.CREATOR.createFromParcel(parcel),
            result = FollowRequestsResult.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<FollowRequestsMvvmState?> = arrayOfNulls(size)
    }
}
