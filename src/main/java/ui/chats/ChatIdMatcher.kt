/*
 * Predicate matching list items whose chat id equals the id of the given chat.
 */
package ui.chats

import com.dorriren.preggie.domain.models.chat.ChatListItem

internal class ChatIdMatcher(private val chat: ChatListItem) : (ChatListItem) -> Boolean {

    override fun invoke(it: ChatListItem): Boolean {
        return it.chatId == chat.chatId
    }
}
