/*
 * Reducer that swaps in a new request list, sets lastNonAnsweredUser to the list's first entry,
 * and records an id given directly.
 */
package followrequests

import com.dorriren.preggie.domain.models.follow.FollowRequest
import com.dorriren.preggie.domain.mvvm.follow_requests.FollowRequestsMvvmState

class AddRequestIdOnly(
    private val items: List<FollowRequest>?,
    private val id: String,
) : (FollowRequestsMvvmState) -> FollowRequestsMvvmState {
    override fun invoke(state: FollowRequestsMvvmState): FollowRequestsMvvmState =
        state.copy(
            content = state.content.copy(items = items),
            result = state.result.copy(
                lastNonAnsweredUser = items?.let(FollowRequestUtils::findFirst),
                usersAnswered = state.result.usersAnswered.toMutableSet().apply {
                    // A null or empty list makes lastNonAnsweredUser null. The id still goes into
                    // the copied set, where a duplicate changes nothing.
                    add(id)
                },
            ),
        )
}
