/*
 * Reducer that sets result.isAllDenied to true and keeps every other field as it was.
 */
package followrequests

import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

object SetRefreshingTrue : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(result = state.result.copy(isAllDenied = true))
}
