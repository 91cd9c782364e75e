/*
 * Holds the chat rows and the refresh, paging and empty-state flags as one Serializable value, so
 * ChatsState can put it into a parcel in one piece.
 */
package com.dorriren.preggie.domain.chat

import app.articles.DiffableListItem
import app.articles.EmptyListItem
import com.dorriren.preggie.domain.models.chat.ChatListItem
import java.io.Serializable

/**
 * List part of the chat list screen state. A null flag means "not known yet", and the screen then
 * leaves that part of the view as it is. The empty state stands in the error slot of the list
 * while there are no chats, and paging older chats shows as loading.
 */
data class ChatsContent(
    val items: List<ChatListItem>? = null,
    val refreshing: Boolean? = null,
    val loadingMore: Boolean? = null,
    val canLoadMore: Boolean? = null,
    val emptyState: EmptyListItem? = null,
) : Serializable {

    /**
     * Computed from loadingMore with no backing field, so it adds nothing to equals or to the
     * serialized form.
     */
    val loading: Boolean?
        get() = loadingMore

    val error: DiffableListItem?
        get() = emptyState
}
