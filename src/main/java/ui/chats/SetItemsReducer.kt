/*
 * Swaps in a new item list without touching loading flags, using the empty state as error when the
 * list is empty and clearing it otherwise.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.chat.ChatListItem

/** Set items and the empty state. */
internal class SetItemsReducer(
    private val items: List<ChatListItem>,
    private val viewModel: ChatsViewModel
) : IStateReducer {
    override fun reduce(state: ChatsState) = state.copy(
        content = state.content.copy(
            items = items,
            error = if (items.isEmpty()) viewModel.getEmptyState() else null
        ),
        needScrollToTop = false
    )
}
