/*
 * Reducer that sets result.isAllConfirmed to false and keeps every other field as it was.
 */
package followrequests

import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

object SetLoadingFalse : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(result = state.result.copy(isAllConfirmed = false))
}
