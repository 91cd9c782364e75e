/*
 * Reducer that writes the given silent flag onto the first item with a matching chat id, without
 * logging.
 */
package ui.chats

import android.text.TextUtils

import com.dorriren.preggie.domain.chat.ChatsState

internal class UnmuteStateUpdate(
    private val chatId: String,
    private val silent: Boolean,
) : (ChatsState) -> ChatsState {

    override fun invoke(updateScreenState: ChatsState): ChatsState {
        // A null list becomes empty, so the new state never holds null items.
        val items = updateScreenState.content.items?.toMutableList() ?: mutableListOf()
        for ((idx, item) in items.withIndex()) {
            if (TextUtils.equals(item.chatId, chatId)) {
                val unmutedItem = item.copy()
                // Stores the given flag as is, so passing false leaves the chat unmuted.
                unmutedItem.silent = silent
                items[idx] = unmutedItem
                break
            }
        }
        // Scroll to top is turned off and updateStateFlag toggled, so the state changes even when
        // no item matched.
        return updateScreenState.copy(
            content = updateScreenState.content
                .copy(items = items),
            needScrollToTop = false,
            updateStateFlag = !updateScreenState.updateStateFlag
        )
    }
}
