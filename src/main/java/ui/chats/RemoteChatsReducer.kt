/*
 * Replaces the whole list with the fetched remote chats, ends both loading and refreshing, and
 * asks the UI to scroll to the top.
 */
package ui.chats

import com.dorriren.preggie.data.logDebug
import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.chat.ChatListItem

/** Remote chats loaded → update UI items. */
internal class RemoteChatsReducer(
    private val remoteItems: List<ChatListItem>,
    private val viewModel: ChatsViewModel
) : IStateReducer {
    override fun reduce(state: ChatsState): ChatsState {
        // Any non-empty result keeps paging on; an empty one stops it and shows the empty state as
        // the error.
        val canLoadMore = remoteItems.isNotEmpty()
        state.logDebug("remote chats: $remoteItems")
        // Unlike the append reducers, needScrollToTop is always true here because the list is
        // replaced outright.
        return state.copy(
            content = state.content.copy(
                loading     = false,
                refreshing  = false,
                canLoadMore = canLoadMore,
                items       = remoteItems,
                error       = if (remoteItems.isEmpty()) viewModel.getEmptyState() else null
            ),
            needScrollToTop = true
        )
    }
}
