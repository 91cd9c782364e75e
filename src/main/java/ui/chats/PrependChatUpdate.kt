/*
 * Reducer that moves the given chat to the top of the list, first dropping any item with its chat
 * id.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState
import com.dorriren.preggie.domain.models.chat.ChatListItem

internal class PrependChatUpdate(
    private val scrollToTop: Boolean,
    private val chat: ChatListItem,
) : (ChatsState) -> ChatsState {

    override fun invoke(updateScreenState: ChatsState): ChatsState {
        // A null list stays null, so the chat is not added when no list is loaded.
        val newItems = updateScreenState.content.items?.toMutableList()?.apply {
            removeIf(ChatIdMatcher(chat))
            add(0, chat)
        }
        return updateScreenState.copy(
            content = updateScreenState.content.copy(items = newItems?.toList()),
            needScrollToTop = scrollToTop
        )
    }
}
