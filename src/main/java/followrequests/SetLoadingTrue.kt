/*
 * Reducer that sets result.isAllConfirmed to true and keeps every other field as it was.
 */
package followrequests

import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

object SetLoadingTrue : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(result = state.result.copy(isAllConfirmed = true))
}
