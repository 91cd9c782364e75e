/*
 * Returns true only for NotificationListItem.FollowRequests entries, so it can serve as a filter
 * predicate.
 */
package notifications.ui

import com.dorriren.preggie.domain.models.notifications.NotificationListItem

internal object FollowRequestsPredicate : (NotificationListItem) -> Boolean {
    override fun invoke(it: NotificationListItem): Boolean {
        return it is NotificationListItem.FollowRequests
    }
}
