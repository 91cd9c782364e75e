/*
 * Requests the follow requests screen sends to its view model, as a sealed hierarchy that a when
 * can cover without an else branch.
 */
package com.dorriren.preggie.domain.mvvm.follow_requests

import android.os.Bundle
import android.os.Parcel
import com.dorriren.preggie.domain.models.follow.FollowRequest
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.mvi.UiAction

/**
 * What the follow requests screen asks its view model to do. Actions are handled in memory only;
 * nothing of them is written to a parcel.
 */
sealed class FollowRequestsMvvmAction : UiAction {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit

    /** First start of the screen; savedInstanceState is non-null when it is recreated. */
    class InitContent(val savedInstanceState: Bundle?, val customTag: String?) : FollowRequestsMvvmAction()

    /**
     * Singletons such as this one hold no data, so every send is the same instance.
     */
    object RefreshList : FollowRequestsMvvmAction()

    object LoadMore : FollowRequestsMvvmAction()

    /**
     * Per-request actions carry the row they act on, while ApproveAll and DeclineAll below carry
     * none.
     */
    class ApproveOne(val request: FollowRequest) : FollowRequestsMvvmAction()

    class DeclineOne(val request: FollowRequest) : FollowRequestsMvvmAction()

    object ApproveAll : FollowRequestsMvvmAction()

    object DeclineAll : FollowRequestsMvvmAction()

    class ApplyResult(val fragmentResult: FragmentResultToProcess) : FollowRequestsMvvmAction()

    /**
     * The user to show comes as the FollowRequest itself, which extends UserShort.
     */
    class ShowUser(val user: FollowRequest) : FollowRequestsMvvmAction()
}
