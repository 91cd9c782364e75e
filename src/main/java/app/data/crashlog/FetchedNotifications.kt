/*
 * Holds one notification fetch result: optional notification and follow-request items, user and
 * extension maps keyed by id that default to empty, and a required unread count.
 */
package app.data.crashlog

import com.dorriren.preggie.data.model.Application
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.notifications.NotificationListItem

data class FetchedNotifications(
    val notifications: List<NotificationListItem>? = null,
    val followRequests: NotificationListItem.FollowRequests? = null,
    val users: Map<String, UserShort> = mapOf(),
    val extensions: Map<String, Application> = mapOf(),
    val unreadCount: Int
)
