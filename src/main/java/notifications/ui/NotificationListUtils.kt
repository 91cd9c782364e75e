/*
 * Keeps a notification list's sections consistent. Public extensions delegate to private helpers
 * that detect an empty feed, locate and remove the follow-requests entry, and re-place the recent
 * and older dividers. Removing follow requests always rebuilds the dividers afterwards. The
 * finders scan from the top and stop at the first entry that decides the answer.
 */
package notifications.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.contract.DeeplinkHandler
import com.dorriren.preggie.domain.models.notifications.NotificationListItem

fun List<NotificationListItem>.hasNoItems(): Boolean = isWithoutItems()

fun MutableList<NotificationListItem>.removeFollowRequestsEntry() {
    removeFollowRequests()
}

fun List<NotificationListItem>.findFollowRequests(): Pair<NotificationListItem, Int>? =
    findFollowRequestsEntry()

fun MutableList<NotificationListItem>.rearrangeDividers() {
    rebuildDividers()
}

private fun List<NotificationListItem>.isWithoutItems(): Boolean {
    if (isEmpty()) return true
    // A list holding only dividers or other non-content entries counts as empty; for example,
    // [Divider(true)] gives true.
    return all { it !is NotificationListItem.Item && it !is NotificationListItem.FollowRequests }
}

private fun MutableList<NotificationListItem>.removeFollowRequests() {
    if (isEmpty()) return
    // Destructuring returns early when no follow-requests entry sits before the first item, which
    // leaves the list untouched.
    val (_, index) = findFollowRequestsEntry() ?: return
    removeAt(index)
    rebuildDividers()
}

// Drops both section dividers, then puts a recent one before a leading unread item
// and an older one before the first read item.
private fun MutableList<NotificationListItem>.rebuildDividers() {
    // For example, [FollowRequests, unread A, read B] becomes [FollowRequests, Divider(true), A,
    // Divider(false), B], while [read A, unread B] gets only Divider(false) at the top.
    if (isEmpty()) return
    findRecentDividerIndex()
        .takeIf { it != -1 }
        ?.also { index ->
            removeAt(index)
        }
    findOldDividerIndex()
        .takeIf { it != -1 }
        ?.also { index ->
            removeAt(index)
        }
    // Removing the dividers can empty the list, for example one that held only a divider, so the
    // inserts are skipped.
    if (isNotEmpty()) {
        findFirstUnreadItemIndex()
            .takeIf { it != -1 }
            ?.also { index ->
                add(index, NotificationListItem.Divider(true))
            }
    }
    if (isNotEmpty()) {
        findFirstReadItemIndex()
            .takeIf { it != -1 }
            ?.also { index ->
                add(index, NotificationListItem.Divider(false))
            }
    }
}

private fun List<NotificationListItem>.findOldDividerIndex(): Int {
    if (isNotEmpty()) {
        forEachIndexed { index, item ->
            if (item is NotificationListItem.Divider && !item.isRecent) {
                return index
            }
        }
    }
    return -1
}

private fun List<NotificationListItem>.findRecentDividerIndex(): Int {
    if (isNotEmpty()) {
        forEachIndexed { index, item ->
            if (item is NotificationListItem.Divider && item.isRecent) {
                return index
            }
        }
    }
    return -1
}

// Follow requests only count when they come before the first notification item.
private fun List<NotificationListItem>.findFollowRequestsEntry(): Pair<NotificationListItem.FollowRequests, Int>? {
    if (isNotEmpty()) {
        forEachIndexed { index, item ->
            if (item is NotificationListItem.FollowRequests) {
                return item to index
            }
            if (item is NotificationListItem.Item) {
                // If an Item is seen first, follow requests further down are ignored and the
                // result is null.
                return null
            }
        }
    }
    return null
}

private fun List<NotificationListItem>.findFirstReadItemIndex(): Int {
    if (isNotEmpty()) {
        forEachIndexed { index, item ->
            if (item !is NotificationListItem.Divider || item.isRecent) {
                if (item is NotificationListItem.Item && item.read) {
                    return index
                }
            } else {
                return -1
            }
        }
    }
    return -1
}

private fun List<NotificationListItem>.findFirstUnreadItemIndex(): Int {
    if (isNotEmpty()) {
        forEachIndexed { index, item ->
            if (item !is NotificationListItem.Divider) {
                if (item is NotificationListItem.Item) {
                    // Only the first Item decides. If it is read, there is no unread section and
                    // -1 is returned. Follow requests before it are skipped.
                    return index.takeUnless { item.read } ?: -1
                }
            } else {
                return -1
            }
        }
    }
    return -1
}

/**
 * The same checks for callers that hold the list or the navigation manager as a plain argument.
 */
object NotificationListUtils {

    @Suppress("UNCHECKED_CAST")
    fun hasNoItems(items: List<Any>): Boolean = (items as List<NotificationListItem>).hasNoItems()

    fun openNotificationSettings(navigationManager: DeeplinkHandler, context: Context) {
        navigationManager.openNotificationSettings(context)
    }
}

fun DeeplinkHandler.openNotificationSettings(context: Context) {
    // Targets this app's page in the system notification settings. The new-task flag lets the
    // intent start from a non-activity context.
    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
    openIntent(intent)
}
