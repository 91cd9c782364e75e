/*
 * Mutable, Serializable chat description whose equality and hash cover all constructor fields plus
 * opponent.
 */
package com.dorriren.preggie.domain.models.chat

import com.dorriren.preggie.data.model.user.UserShort
import java.io.Serializable
import java.util.Objects

class OneChat(
    var chatId: String? = null, var unread: Int = 0, var title: String? = null, var isPrivate: Boolean = false,
    var allowShare: Boolean = false, var silent: Boolean = false, var membership: List<Int>? = null,
    var membersCount: Int = 0, var opponentId: String? = null
) : Serializable {
    /**
     * Not a constructor parameter, so it is assigned separately, yet it still takes part in equals
     * and hashCode.
     */
    var opponent: UserShort? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is OneChat) return false
        val otherChat = o
        // Compares field by field; membership uses List equality, so element order matters.
        return ((unread == otherChat.unread) && (isPrivate == otherChat.isPrivate) &&
                (allowShare == otherChat.allowShare) &&
                (silent == otherChat.silent) && (membersCount == otherChat.membersCount) &&
                (chatId == otherChat.chatId) && (title == otherChat.title) &&
                (membership == otherChat.membership) && (opponentId == otherChat.opponentId) &&
                (opponent == otherChat.opponent))
    }

    /**
     * Hashes the same fields equals compares; changing any of them after inserting the chat into a
     * hashed set or map breaks lookups.
     */
    override fun hashCode(): Int {
        return Objects.hash(chatId, unread, title, isPrivate, allowShare, silent, membership, membersCount, opponentId,
            opponent)
    }

    /**
     * Leaves out the flags, counts and opponent.
     */
    override fun toString(): String {
        return "OneChat{" + "chatId='" + chatId + '\'' + ", opponentId='" + opponentId + '\'' + ", unread=" + unread +
                ", title='" + title + '\'' + ", membership=" + membership + '}'
    }

}
