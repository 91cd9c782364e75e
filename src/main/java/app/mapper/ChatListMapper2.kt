/*
 * Builds the chat list model from chats paired with their user entities; each pair becomes one
 * item via fill, with users looked up by id and converted by the injected user mapper.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.chat.ChatAndUsersEntities
import com.dorriren.preggie.domain.models.chat.ChatList
import com.dorriren.preggie.domain.models.chat.ChatListItem

class ChatListMapper2(
    private val userMapper: Mapper<UserShortEntity, UserShort>,
) : Mapper<ChatAndUsersEntities, ChatList> {
    override fun map(entities: ChatAndUsersEntities?): ChatList? {
        entities ?: return null
        // A missing pair list yields null rather than an empty ChatList.
        val chatsAndUsers = entities.chatsAndUsers ?: return null
        val chatItems = mutableListOf<ChatListItem>()
        for ((chatEntity, usersList) in chatsAndUsers) {
            chatEntity ?: continue
            // Duplicate ids keep the last user; a missing id passes null to the user mapper.
            val users = usersList.associateBy { it.id }
            val chatItem = ChatListItem().fill(
                chatEntity = chatEntity,
                lastMessageLogin = chatEntity.lastMessageUserId?.let { id -> userMapper.map(users[id])?.login },
                opponent = chatEntity.opponentId?.let { id -> userMapper.map(users[id]) },
            )
            chatItems.add(chatItem)
        }
        return ChatList(chatItems)
    }
}
