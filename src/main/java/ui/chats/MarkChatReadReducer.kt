/*
 * Sets unread to 1 on the matching chat when its count was 0, then re-sorts a fresh list and
 * stores it.
 */
package ui.chats

import android.text.TextUtils
import com.dorriren.preggie.domain.chat.ChatsState

/** Flag a chat as unread if it has no unread count, then re-sort the list. */
internal class MarkChatReadReducer(
    private val chatId: String
) : IStateReducer {
    override fun reduce(state: ChatsState): ChatsState {
        // A null list becomes an empty mutable list, so the sort and state copy still run.
        val items = state.content.items?.toMutableList() ?: mutableListOf()
        for ((i, item) in items.withIndex()) {
            if (!TextUtils.equals(item.chatId, chatId)) continue
            // Only a count of exactly 0 changes; a chat already at 3 stays 3.
            if (item.unread == 0) {
                val uiChatItem = item.copy()
                uiChatItem.unread = 1
                items[i] = uiChatItem
            }
            // Stops at the first id match, so later duplicates are never touched.
            break
        }
        // Sorting runs even when no chat matched.
        ChatListSorter.sortChats(items)
        return state.copy(
            content = state.content.copy(items = items),
            needScrollToTop = false
        )
    }
}
