/*
 * Builds a ChatList from an AnswerTopics answer, turning each topic into a ChatListItem and
 * resolving the opponent and the last message's author against the answer's users by id. A null
 * answer maps to null, and missing topics give an empty list.
 */
package app.mapper

import com.dorriren.preggie.data.model.ChatTopicShort
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.data.remote.answer.chat.AnswerTopics
import com.dorriren.preggie.domain.models.chat.ChatList
import com.dorriren.preggie.domain.models.chat.ChatListItem
import app.core.mapper.Mapper

class ChatListMapper : Mapper<AnswerTopics, ChatList> {
    override fun map(item: AnswerTopics?): ChatList? {
        if (item == null) return null

        // If two users share an id, associateBy keeps the last one; a null users list gives an
        // empty map, so every lookup returns null.
        val userShorts: Map<String?, UserShort> = item.users?.associateBy { it.id } ?: mapOf()

        return ChatList(
            chats = item.topics?.map { topic: ChatTopicShort ->
                ChatListItem().apply {
                    chatId = topic.id
                    unread = topic.unread
                    title = topic.title
                    cover = topic.cover
                    isPrivate = topic.isPrivate
                    allowShare = topic.allowShare
                    silent = topic.silent
                    opponentId = topic.opponentId
                    lastMessageText = topic.lastMessage?.payload
                    // Null when the last message, its user id, or that user in the answer is
                    // missing.
                    lastMessageLogin = topic.lastMessage?.userId?.let { id -> userShorts[id] }?.login
                    // -1 when the chat has no last message
                    lastMessageDateline = topic.lastMessage?.dateline ?: -1L
                    opponent = topic.opponentId?.let { id -> userShorts[id] }
                }
            } ?: listOf()
        )
    }

    override fun mapNotNull(item: AnswerTopics?) = super.mapNotNull(item)
}
