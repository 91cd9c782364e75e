/*
 * Reducer that sets content.loading and canLoadMore to true and leaves refreshing and result
 * unchanged.
 */
package followrequests

import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

object SetAllLoadingTrue : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(
            content = state.content.copy(
                loading = true,
                canLoadMore = true,
            ),
        )
}
