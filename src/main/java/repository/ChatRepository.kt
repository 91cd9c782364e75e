/*
 * Contract whose calls each return a Flow: single-chat actions take the chat id, getChats pages by
 * page number and page size, and disconnectUser takes one chat id with a list of user ids.
 */
package repository

import com.dorriren.preggie.data.remote.answer.chat.AnswerChatTopic
import com.dorriren.preggie.data.remote.answer.chat.AnswerTopics
import kotlinx.coroutines.flow.Flow

/**
 * Chats (messenger topics) on the server: the chat list and the actions of its menu.
 */
interface ChatRepository {
    fun unreadChat(id: String): Flow<Unit>

    fun hideChat(id: String): Flow<Unit>

    fun deleteChat(id: String): Flow<Unit>

    fun getChat(id: String): Flow<AnswerChatTopic>

    fun muteChat(id: String): Flow<Unit>

    fun unmuteChat(id: String): Flow<Unit>

    fun getChats(page: Int, pageSize: Int): Flow<AnswerTopics>

    fun disconnectUser(chatId: String, userIds: List<String>): Flow<Unit>
}
