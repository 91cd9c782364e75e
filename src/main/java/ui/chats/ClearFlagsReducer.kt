/*
 * Copies the chat state with loading, refreshing and canLoadMore all false, keeping items, error
 * and needScrollToTop.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState

/** Clear all loading/pagination flags. */
internal object ClearFlagsReducer : IStateReducer {
    override fun reduce(state: ChatsState) = state.copy(
        content = state.content.copy(loading = false, refreshing = false, canLoadMore = false)
    )
}
