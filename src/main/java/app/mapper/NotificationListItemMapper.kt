/*
 * Turns raw notification models into NotificationListItem.Item rows for a notification list. The
 * list map passes each element to the single map, which needs an id and a deeplink and then picks
 * one private builder by the concrete notification subtype. Each builder follows the same pattern:
 * it drops the notification when its source (the initiator user, or the extension) is missing,
 * converts the dateline to microseconds, and sets a type, a badge and a localized title through
 * resourceHelper. Post-based builders use the post's text and first image, while comment-based
 * ones use the comment's text and attachments but still take the thumbnail from the post.
 */
package app.mapper

import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.notification.BaseNotification
import com.dorriren.preggie.data.model.notification.NotificationAnswerComment
import com.dorriren.preggie.data.model.notification.NotificationComment
import com.dorriren.preggie.data.model.notification.NotificationCommentMention
import com.dorriren.preggie.data.model.notification.NotificationExtension
import com.dorriren.preggie.data.model.notification.NotificationInvite
import com.dorriren.preggie.data.model.notification.NotificationLikeComment
import com.dorriren.preggie.data.model.notification.NotificationLikePost
import com.dorriren.preggie.data.model.notification.NotificationNewCommentSubscribe
import com.dorriren.preggie.data.model.notification.NotificationNewPostSubscribe
import com.dorriren.preggie.data.model.notification.NotificationPostMention
import com.dorriren.preggie.data.model.notification.NotificationSubscribe
import com.dorriren.preggie.data.model.notification.NotificationSystem
import com.dorriren.preggie.data.model.notification.NotificationThankComment
import com.dorriren.preggie.data.model.notification.NotificationThankPost
import com.dorriren.preggie.domain.models.notifications.BadgeImageType
import com.dorriren.preggie.domain.models.notifications.NotificationListItem
import com.dorriren.preggie.domain.models.notifications.NotificationType
import com.dorriren.preggie.util.DimensionUtils
import app.helpers.FamilyItemTypeMapper
import app.core.mapper.Mapper

/**
 * The only state is resourceHelper, which supplies every localized title and the invite
 * description, so one instance can map any number of lists.
 */
class NotificationListItemMapper(private val resourceHelper: DimensionUtils) :
    Mapper<BaseNotification, NotificationListItem.Item> {

    /**
     * A null list gives an empty list, and any element the single map rejects is dropped rather
     * than kept as a gap; for example, three notifications where one lacks a deeplink give two
     * items.
     */
    override fun map(input: List<BaseNotification>?): List<NotificationListItem.Item> =
        input?.mapNotNull { map(it) } ?: emptyList()

    /**
     * Returns null for a null notification, a missing id or deeplink, or a subtype the when below
     * does not match, so every builder receives id and deeplink already unwrapped to non-null
     * values.
     */
    override fun map(notification: BaseNotification?): NotificationListItem.Item? {
        if (notification == null) return null
        val id = notification.id ?: return null
        val deeplink = notification.deeplink ?: return null

        // Each branch tests a concrete class; an object that matches none falls through to else
        // and is then filtered out by the list map.
        return when (notification) {
            is NotificationSubscribe -> toSubscribeItem(notification, id, deeplink)
            is NotificationExtension -> toExtensionItem(notification, id, deeplink)
            is NotificationInvite -> toInviteItem(notification, id, deeplink)
            is NotificationLikePost -> toLikePostItem(notification, id, deeplink)
            is NotificationPostMention -> toPostMentionItem(notification, id, deeplink)
            is NotificationNewPostSubscribe -> toNewPostSubscribeItem(notification, id, deeplink)
            is NotificationThankPost -> toThankPostItem(notification, id, deeplink)
            is NotificationComment -> toCommentItem(notification, id, deeplink)
            is NotificationCommentMention -> toCommentMentionItem(notification, id, deeplink)
            is NotificationAnswerComment -> toAnswerCommentItem(notification, id, deeplink)
            is NotificationNewCommentSubscribe -> toNewCommentSubscribeItem(
                notification,
                id,
                deeplink
            )

            is NotificationThankComment -> toThankCommentItem(notification, id, deeplink)
            is NotificationLikeComment -> toLikeCommentItem(notification, id, deeplink)
            is NotificationSystem -> toSystemItem(notification, id, deeplink)
            else -> null
        }
    }

    /**
     * Follower rows carry no badge and are the only rows that copy the initiator's relation button
     * state into actionButton.
     */
    private fun toSubscribeItem(
        n: NotificationSubscribe,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        // Without the initiator user there is no avatar, initials or login to show, so the whole
        // row is skipped.
        val actor = n.initiatorUser ?: return null
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.SUBSCRIBED,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(actor),
            title = resourceHelper.getFormattedString(R.string.new_follower, "@${actor.login}"),
            actionButton = actor.relationBtnState,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Extension rows are built from the extension rather than a user: its icon, its name for both
     * the initials and the title, and its id as actorId; the notification text becomes the
     * description.
     */
    private fun toExtensionItem(
        n: NotificationExtension,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        // The guard here is on the extension, not on an initiator user, so an extension
        // notification with no initiator still produces a row.
        val app = n.extension ?: return null
        // The image arrives as a bare URL string, so it is wrapped in a new Image with only
        // thumbUrl set; a null string leaves image null.
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.EXTENSION,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = app.icon,
            initials = FamilyItemTypeMapper.formatTitle(app.name),
            title = app.name,
            description = n.text,
            image = n.image?.let { Image().apply { thumbUrl = it } },
            actorId = app.id,
        )
    }

    private fun toInviteItem(
        n: NotificationInvite,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.INVITE,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.ADD,
            title = "@${actor.login}",
            description = resourceHelper.getString(R.string.notification_invite_title),
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Post-driven rows still appear when the post is missing: description and image become null,
     * but the row is emitted.
     */
    private fun toLikePostItem(
        n: NotificationLikePost,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.LIKE_POST,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.LIKE,
            title = resourceHelper.getFormattedString(R.string.like_notification_title, "@${actor.login}"),
            description = post?.content,
            image = firstImage(post?.images),
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Same layout as the post-like row, differing only in type, the MENTION badge and the title
     * string.
     */
    private fun toPostMentionItem(
        n: NotificationPostMention,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.MENTION_POST,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.MENTION,
            title = resourceHelper.getFormattedString(R.string.mention_notification_title, "@${actor.login}"),
            description = post?.content,
            image = firstImage(post?.images),
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Shares the post layout with the NEW_POST badge; the title uses the publication string with
     * the @-prefixed login, which toSystemItem also reuses for post-only notifications.
     */
    private fun toNewPostSubscribeItem(
        n: NotificationNewPostSubscribe,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.NEW_POST_SUBSCRIBE,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.NEW_POST,
            title = resourceHelper.getFormattedString(R.string.new_subscriber_publication, "@${actor.login}"),
            description = post?.content,
            image = firstImage(post?.images),
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Shares the post layout with the THANKS badge and the thank-publication title.
     */
    private fun toThankPostItem(
        n: NotificationThankPost,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.THANK_POST,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.THANKS,
            title = resourceHelper.getFormattedString(R.string.thank_publication, "@${actor.login}"),
            description = post?.content,
            image = firstImage(post?.images),
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Comment-driven rows split their sources: text and attachments come from the comment, while
     * the thumbnail is the first image of the parent post, so a comment on a post with no images
     * shows attachments but no image.
     */
    private fun toCommentItem(
        n: NotificationComment,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val comment = n.comment
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.COMMENT,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.COMMENT,
            title = resourceHelper.getFormattedString(R.string.comment_notification_title, "@${actor.login}"),
            description = comment?.content,
            image = firstImage(post?.images),
            commentAttachments = comment?.images,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * The login is passed here without the @ prefix that the post-driven titles add.
     */
    private fun toCommentMentionItem(
        n: NotificationCommentMention,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val comment = n.comment
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.MENTION_COMMENT,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.MENTION,
            title = resourceHelper.getFormattedString(R.string.comment_mention_notification_title, actor.login),
            description = comment?.content,
            image = firstImage(post?.images),
            commentAttachments = comment?.images,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Uses the same COMMENT badge as the plain comment row, but the type is ANSWER_COMMENT and the
     * title comes from the answer string.
     */
    private fun toAnswerCommentItem(
        n: NotificationAnswerComment,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val comment = n.comment
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.ANSWER_COMMENT,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.COMMENT,
            title = resourceHelper.getFormattedString(R.string.answer_notification_title, actor.login),
            description = comment?.content,
            image = firstImage(post?.images),
            commentAttachments = comment?.images,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Comment layout with the NOTIFY badge; its title string is the one toSystemItem uses for
     * comment notifications whose badge is not LIKE.
     */
    private fun toNewCommentSubscribeItem(
        n: NotificationNewCommentSubscribe,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val comment = n.comment
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.NEW_COMMENT_SUBSCRIBE,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.NOTIFY,
            title = resourceHelper.getFormattedString(R.string.new_subscriber_comment, actor.login),
            description = comment?.content,
            image = firstImage(post?.images),
            commentAttachments = comment?.images,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Comment layout with the THANKS badge and the thank-comment title.
     */
    private fun toThankCommentItem(
        n: NotificationThankComment,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val comment = n.comment
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.THANK_COMMENT,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = BadgeImageType.THANKS,
            title = resourceHelper.getFormattedString(R.string.thank_comment_notification, actor.login),
            description = comment?.content,
            image = firstImage(post?.images),
            commentAttachments = comment?.images,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Comment layout with the LIKE badge; its title string is the one toSystemItem picks when the
     * badge type resolves to LIKE.
     */
    private fun toLikeCommentItem(
        n: NotificationLikeComment,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        val comment = n.comment
        val post = n.post
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.LIKE_COMMENT,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(actor),
            badge = BadgeImageType.LIKE,
            title = resourceHelper.getFormattedString(R.string.like_comment_notification_title, actor.login),
            description = comment?.content,
            image = firstImage(post?.images),
            commentAttachments = comment?.images,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }

    /**
     * Generic rows always get the UNIVERSAL type; the badge, title and description are chosen from
     * whatever comment, post and imageType the notification carries, instead of being fixed per
     * class.
     */
    private fun toSystemItem(
        n: NotificationSystem,
        id: String,
        deeplink: String,
    ): NotificationListItem.Item? {
        val actor = n.initiatorUser ?: return null
        // The badge is parsed from imageType by enum name, so null gives no badge, while a name
        // that matches no BadgeImageType constant makes valueOf throw IllegalArgumentException,
        // which propagates out of map and out of the list map.
        val badgeType = badgeTypeOf(n.imageType)

        // A comment title takes precedence; a missing one falls back to the post title
        val title = n.comment?.let {
            // In the comment branch the badge decides the wording: LIKE gives the like-comment
            // title, and any other value, including null, gives the new-comment title.
            if (badgeType == BadgeImageType.LIKE) {
                resourceHelper.getFormattedString(R.string.like_comment_notification_title, actor.login)
            } else {
                // The login fills the placeholder in new_subscriber_comment, the same way
                // toNewCommentSubscribeItem passes it.
                resourceHelper.getFormattedString(R.string.new_subscriber_comment, actor.login)
            }
        } ?: n.post?.let {
            // This branch is reached only when the comment branch produced nothing; with neither a
            // comment nor a post, title stays null.
            resourceHelper.getFormattedString(
                R.string.new_subscriber_publication,
                "@${n.initiatorUser?.login}"
            )
        }

        // The fallback goes by content, not by which object is present: a comment whose content is
        // null defers to the post text, then to notificationText, so a comment with null content
        // on a post with text gets the comment-based title above but the post's text as
        // description.
        val description = n.comment?.content
            ?: n.post?.content
            ?: n.notificationText

        // The image comes only from the post and the attachments only from the comment, so either
        // can be null on its own.
        return NotificationListItem.Item(
            id = id,
            type = NotificationType.UNIVERSAL,
            timestamp = millisToMicros(n.dateline),
            isRead = n.read,
            deeplink = deeplink,
            bgColor = actor.avatar,
            initials = initialsOf(n.initiatorUser),
            badge = badgeType,
            title = title,
            description = description,
            image = firstImage(n.post?.images),
            commentAttachments = n.comment?.images,
            actorId = n.initiatorId,
            isPrivate = actor.isPrivateUser,
        )
    }
}
