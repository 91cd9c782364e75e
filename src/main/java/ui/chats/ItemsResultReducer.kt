/*
 * Applies a paging result: items is the full list to show, and newItems is only the page just
 * fetched, used to decide whether paging goes on.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.chat.ChatListItem

/** Items appended → update pagination flags. */
internal class ItemsResultReducer(
    private val newItems: List<ChatListItem>,
    private val items: List<ChatListItem>,
    private val viewModel: ChatsViewModel
) : IStateReducer {
    override fun reduce(state: ChatsState): ChatsState {
        // An empty page stops paging; for example, getting zero new items after 20 shown sets
        // canLoadMore to false.
        val canLoadMore = newItems.isNotEmpty()
        // error is the view model's empty state only when the full list is empty, otherwise null.
        return state.copy(
            content = state.content.copy(
                loading     = false,
                canLoadMore = canLoadMore,
                items       = items,
                error       = if (items.isEmpty()) viewModel.getEmptyState() else null
            ),
            needScrollToTop = false
        )
    }
}
