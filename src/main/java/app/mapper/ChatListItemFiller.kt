/*
 * Copies a stored chat topic's fields onto an existing list item in place and returns that same
 * item, so it chains after construction. The caller supplies the last message's login and the
 * opponent, which the entity holds only as ids.
 */
package app.mapper

import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.chat.ChatListItem

fun ChatListItem.fill(
    chatEntity: ChatTopicEntity,
    lastMessageLogin: String?,
    opponent: UserShort?,
): ChatListItem = this.apply {
    this.chatId = chatEntity.id
    this.unread = chatEntity.unread
    this.title = chatEntity.title
    this.cover = chatEntity.cover
    this.isPrivate = chatEntity.isPrivate
    this.allowShare = chatEntity.allowShare
    this.silent = chatEntity.silent
    this.opponentId = chatEntity.opponentId
    this.lastMessageText = chatEntity.lastMessagePayload
    this.lastMessageLogin = lastMessageLogin
    this.lastMessageDateline = chatEntity.lastMessageTime
    this.opponent = opponent
}
