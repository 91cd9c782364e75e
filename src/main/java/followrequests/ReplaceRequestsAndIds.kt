/*
 * Reducer that swaps in a new request list, sets lastNonAnsweredUser to its first entry, and
 * replaces the whole answered-id set instead of adding to it.
 */
package followrequests

import com.dorriren.preggie.domain.models.follow.FollowRequest
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

class ReplaceRequestsAndIds(
    private val items: List<FollowRequest>?,
    private val ids: MutableSet<String>,
) : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(
            content = state.content.copy(items = items),
            result = state.result.copy(
                lastNonAnsweredUser = items?.let(FollowRequestUtils::findFirst),
                usersAnswered = ids,
            ),
        )
}
