package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState

/** Start loading → set loading state, disable loading more. */
internal object StartLoadingReducer : IStateReducer {
    /**
     * Turning off canLoadMore blocks overlapping page requests while this load runs.
     */
    override fun reduce(state: ChatsState) = state.copy(
        content = state.content.copy(loading = true, canLoadMore = false)
    )
}
