/*
 * Predicate matching chat list items whose chat id equals the chat id carried by the given
 * inactive-chat last message.
 */
package ui.chats

import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.domain.models.chat.InactiveChatLastMessage

internal class InactiveChatIdMatcher(private val message: InactiveChatLastMessage) :
    (ChatListItem) -> Boolean {

    override fun invoke(it: ChatListItem): Boolean {
        return it.chatId == message.chatId
    }
}
