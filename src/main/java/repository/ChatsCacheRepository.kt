/*
 * Wraps each ChatsFlowDao call in its own flow that emits that call's single result. Each new
 * collection runs the call again, and flowOn moves the work to the IO dispatcher while the
 * collector keeps its own context. A DAO exception reaches the collector through the flow. Calls
 * that return nothing emit Unit, so the collector learns only that the work finished.
 */
package repository

import app.radar.dao.ChatsFlowDao
import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The chats kept in Room: each chat with the users joined to it (its opponent and last sender).
 * Every call is a cold flow that runs its database work on the IO dispatcher when collected.
 */
class ChatsCacheRepository(private val chatsDao: ChatsFlowDao) {

    /**
     * The chats the user is a member of, each with its users.
     */
    fun getChats(): Flow<Map<ChatTopicEntity, List<UserShortEntity>>> =
        flow { emit(chatsDao.getChatsByMembership()) }.flowOn(Dispatchers.IO)

    fun setChatSilent(chatId: String, silent: Boolean): Flow<Unit> =
        flow { emit(chatsDao.setChatSilent(chatId, silent)) }.flowOn(Dispatchers.IO)

    /**
     * Emits 1 when the chat went from read to unread, else 0.
     */
    fun unreadChat(chatId: String): Flow<Int> =
        flow { emit(chatsDao.unreadChat(chatId)) }.flowOn(Dispatchers.IO)

    fun deleteChat(chatId: String): Flow<Unit> =
        flow { emit(chatsDao.deleteChat(chatId)) }.flowOn(Dispatchers.IO)

    fun deleteAllChats(): Flow<Unit> =
        flow { emit(chatsDao.deleteAllChats()) }.flowOn(Dispatchers.IO)

    /**
     * Has the same map shape as getChats, but for one chat id.
     */
    fun getChatWithUsers(chatId: String): Flow<Map<ChatTopicEntity, List<UserShortEntity>>> =
        flow { emit(chatsDao.getChatInTransaction(chatId)) }.flowOn(Dispatchers.IO)

    /**
     * A null users list is stored as an empty one, so chats can be saved without any users.
     */
    fun saveChats(chats: List<ChatTopicEntity>, users: List<UserShortEntity>?): Flow<Unit> =
        flow { emit(chatsDao.insertChatsAndUsers(chats, users ?: emptyList())) }.flowOn(Dispatchers.IO)

    /**
     * Emits the number of chat rows changed: 0 when the chat is not cached.
     */
    fun updateLastMessage(chatId: String, lastMessageTime: Long, lastMessagePayload: String?, lastMessageUserId: String?): Flow<Int> =
        flow { emit(chatsDao.updateLastMessage(chatId, lastMessageTime, lastMessagePayload, lastMessageUserId)) }
            .flowOn(Dispatchers.IO)
}
