/*
 * Reducer that replaces the whole item list and the empty-state item with the given ones, leaving
 * the rest of the state, including needScrollToTop and updateStateFlag, as it was.
 */
package ui.chats

import app.articles.EmptyListItem
import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.chat.ChatListItem

internal class ReplaceInactiveListUpdate(
    private val items: List<ChatListItem>,
    private val emptyItem: EmptyListItem,
) : (ChatsState) -> ChatsState {

    override fun invoke(updateScreenState: ChatsState): ChatsState {
        return updateScreenState.copy(
            content = updateScreenState
                .content
                .copy(items = items, emptyState = emptyItem)
        )
    }
}
