/*
 * Holds a chat topic's flags, member counts and a summary of its last message. Only the three
 * lastMessage fields are var, so they alone can be reassigned in place.
 */
package com.dorriren.preggie.data.model.room.entity.chat

data class ChatTopicEntity(
        val id: String,
        val unread: Int,
        val title: String?,
        val cover: String?,
        val isPrivate: Boolean,
        val allowShare: Boolean,
        val silent: Boolean,
        var lastMessageUserId: String?,
        var lastMessagePayload: String?,
        var lastMessageTime: Long,
        val membership: List<Int>?,
        val adminsCount: Int,
        val membersCount: Int,
        val blackListCount: Int,
        val opponentId: String?,
        val ownerId: String?,
        val datetime: Long
) {

    /**
     * Overrides the generated data-class toString and wraps String? fields in single quotes, so a
     * null title prints as 'null'.
     */
    override fun toString(): String {
        // membership prints through its List toString, for example [1, 2], or as null.
        return "ChatTopicEntity{id='$id', unread=$unread, title='$title', cover='$cover', isPrivate=$isPrivate, " +
                "allowShare=$allowShare, silent=$silent, lastMessageUserId='$lastMessageUserId', " +
                "lastMessagePayload='$lastMessagePayload', lastMessageTime=$lastMessageTime, membership=$membership, " +
                "adminsCount=$adminsCount, membersCount=$membersCount, blackListCount=$blackListCount, " +
                "opponentId='$opponentId', ownerId='$ownerId', datetime=$datetime}"
    }
}
