/*
 * Both SharedFlow streams, one of ChatListItem and one of InactiveChatLastMessage, are fed by a
 * single subscription, so one subscribe call starts both and one unsubscribe call stops both.
 */
package app.contract

import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.domain.models.chat.InactiveChatLastMessage
import kotlinx.coroutines.flow.SharedFlow

/**
 * Chat events from the chat connection, kept in step with the chat cache: chats the user was added
 * to, and the last message of chats that are not open. Events flow only between
 * [subscribeToChatsEvents] and [unsubscribeFromChatsEvents].
 */
interface ChatSyncContract {

    val chatListItems: SharedFlow<ChatListItem>

    val inactiveChatMessages: SharedFlow<InactiveChatLastMessage>

    fun subscribeToChatsEvents()

    fun unsubscribeFromChatsEvents()
}
