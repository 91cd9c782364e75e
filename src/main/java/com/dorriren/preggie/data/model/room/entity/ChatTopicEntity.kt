/*
 * Holds one chat topic's stored state: unread count, title and cover, privacy, sharing and mute
 * flags, a snapshot of the last message, membership codes, member counters and owner and opponent
 * ids. As a data class, it bases equality, hashing and copy on all of these properties.
 */
package com.dorriren.preggie.data.model.room.entity

data class ChatTopicEntity(
    val id: String,
    val unread: Int,
    val title: String?,
    val cover: String?,
    val isPrivate: Boolean,
    val allowShare: Boolean,
    val silent: Boolean,
    val lastMessageUserId: String?,
    val lastMessagePayload: String?,
    val lastMessageTime: Long,
    val membership: List<Int>?,
    val adminsCount: Int,
    val membersCount: Int,
    val blackListCount: Int,
    val opponentId: String?,
    val ownerId: String?,
    val datetime: Long,
) {
    /**
     * Nullable strings are wrapped in quotes even when null, so a missing title prints as 'null'.
     * The membership list prints through its own toString.
     */
    override fun toString(): String =
        "ChatTopicEntity{id='$id', unread=$unread, title='$title', cover='$cover', isPrivate=$isPrivate, " +
            "allowShare=$allowShare, silent=$silent, lastMessageUserId='$lastMessageUserId', " +
            "lastMessagePayload='$lastMessagePayload', lastMessageTime=$lastMessageTime, membership=$membership, " +
            "adminsCount=$adminsCount, membersCount=$membersCount, blackListCount=$blackListCount, " +
            "opponentId='$opponentId', ownerId='$ownerId', datetime=$datetime}"
}
