/*
 * Each read returns a map from chat entity to its list of users, so callers look up a chat's users
 * by the chat key. Writes cover the chat rows, their messages, pending messages and message
 * states, the silent flag and the last-message fields.
 */
package app.radar.dao

import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity

/**
 * Suspending Room access to the chats and the users joined to them (implemented by
 * ChatsFlowDaoImpl). The reads map each chat to its opponent and last sender.
 */
interface ChatsFlowDao {

    /**
     * The implementation runs this body inside a Room transaction.
     */
    suspend fun getChatInTransaction(chatId: String): Map<ChatTopicEntity, List<UserShortEntity>> =
        getChat(chatId)

    /**
     * All chats at once, in the same chat-to-users shape as getChat.
     */
    suspend fun getChatsByMembership(): Map<ChatTopicEntity, List<UserShortEntity>>

    suspend fun setChatSilent(chatId: String, silent: Boolean)

    suspend fun insertChatsAndUsers(chats: List<ChatTopicEntity>, users: List<UserShortEntity>)

    suspend fun deleteChat(chatId: String)

    /**
     * Payload and user id may be null; the time is always required.
     */
    suspend fun updateLastMessage(
        chatId: String,
        lastMessageTime: Long,
        lastMessagePayload: String?,
        lastMessageUserId: String?
    ): Int

    suspend fun deleteAllChats()

    suspend fun deleteMessageStates(chatId: String)

    suspend fun getChat(chatId: String): Map<ChatTopicEntity, List<UserShortEntity>>

    suspend fun deletePendingMessages(chatId: String)

    suspend fun deleteChatMessages(chatId: String)

    suspend fun unreadChat(chatId: String): Int
}
