/*
 * Copies the chat state with the given items, clears loading, and stores the optional empty item
 * as the error.
 */
package ui.chats

import app.articles.EmptyListItem
import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.chat.ChatListItem

/** Items loaded → update UI, clear loading. */
internal class ItemsLoadedReducer(
    private val items: List<ChatListItem>,
    private val emptyItem: EmptyListItem?,
    private val viewModel: ChatsViewModel
) : IStateReducer {
    /**
     * needScrollToTop takes whatever viewModel.isFirstItemVisible() reports at reduce time;
     * refreshing and canLoadMore stay as they were.
     */
    override fun reduce(state: ChatsState) = state.copy(
        content = state.content.copy(
            loading  = false,
            items    = items,
            error    = emptyItem
        ),
        needScrollToTop = viewModel.isFirstItemVisible()
    )
}
