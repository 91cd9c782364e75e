/*
 * Reducer that stores a new request list, sets lastNonAnsweredUser to its first entry, and marks
 * the given request's id as answered.
 */
package followrequests

import com.dorriren.preggie.domain.models.follow.FollowRequest
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

class AddRequestAndId(
    private val items: List<FollowRequest>?,
    private val followRequest: FollowRequest,
) : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(
            content = state.content.copy(items = items),
            result = state.result.copy(
                lastNonAnsweredUser = items?.let(FollowRequestUtils::findFirst),
                usersAnswered = state.result.usersAnswered.toMutableSet().apply {
                    // This adds to a copy, so the previous state's set is untouched: {"a"} plus id
                    // "b" gives {"a","b"}, and a repeated id changes nothing.
                    add(followRequest.id)
                },
            ),
        )
}
