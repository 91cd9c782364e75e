/*
 * Wraps a list of chat list items as one value.
 */
package com.dorriren.preggie.domain.models.chat

data class ChatList(
    val chats: List<ChatListItem>
)
