/*
 * Reducer that sets silent on the first item with a matching chat id in a copied state.
 */
package ui.chats

import android.text.TextUtils

import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.chat.ChatsState

internal class MuteStateUpdate(
    private val chatId: String,
    private val silent: Boolean,
) : (ChatsState) -> ChatsState {

    override fun invoke(updateScreenState: ChatsState): ChatsState {
        // A null list becomes empty, so the new state never holds null items.
        val items = updateScreenState.content.items?.toMutableList() ?: mutableListOf()
        for ((idx, item) in items.withIndex()) {
            if (TextUtils.equals(item.chatId, chatId)) {
                val updatedItem = item.copy()
                updatedItem.silent = silent
                items[idx] = updatedItem
                AppLogger.logDebug(items, "changeMuteState changed")
                break
            }
        }
        // Scroll to top is turned off and updateStateFlag toggled, so the new state differs from
        // the old one even when no item matched.
        return updateScreenState.copy(
            content = updateScreenState.content
                .copy(items = items),
            needScrollToTop = false,
            updateStateFlag = !updateScreenState.updateStateFlag
        )
    }
}
