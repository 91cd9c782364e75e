/*
 * Reducer that ignores the incoming state and returns the state captured at construction.
 */
package followrequests

import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

class ReturnSavedStateAlt(
    private val state: FollowRequestsMvvmState,
) : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(_state: FollowRequestsMvvmState): FollowRequestsMvvmState = state
}
