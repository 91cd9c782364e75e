/*
 * Maps each chat topic entity to its list of short user entities.
 */
package com.dorriren.preggie.domain.models.chat

import com.dorriren.preggie.data.model.room.entity.UserShortEntity
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity

data class ChatAndUsersEntities(
    val chatsAndUsers: HashMap<ChatTopicEntity, List<UserShortEntity>>
)
