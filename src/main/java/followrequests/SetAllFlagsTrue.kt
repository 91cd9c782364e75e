/*
 * Reducer that sets content.loading, refreshing and canLoadMore all to true and leaves result as
 * it was.
 */
package followrequests

import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

object SetAllFlagsTrue : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(
            content = state.content.copy(
                loading = true,
                refreshing = true,
                canLoadMore = true,
            ),
        )
}
