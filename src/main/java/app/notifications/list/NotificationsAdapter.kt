/*
 * Builds the notifications list adapter from six delegates sharing one lifecycle scope. It diffs
 * submitted lists asynchronously with FeedItemDiffCallback. Four delegates can be replaced through
 * the constructor, and the defaults build each from the given scope. The public properties
 * re-expose the delegates' flows, so the screen collects events from the adapter alone.
 */
package app.notifications.list

import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import app.articles.FeedItemDiffCallback
import app.articles.SimpleEmptyListDelegate
import app.articles.EmptyListDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import kotlinx.coroutines.flow.Flow

class NotificationsAdapter(
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    notificationsAllowDelegate: NotificationsAllowDelegate =
        NotificationsAllowDelegate(lifecycleCoroutineScope),
    followRequestsDelegate: FollowRequestsAdapter =
        FollowRequestsAdapter(lifecycleCoroutineScope),
    notificationItemDelegate: NotificationItemAdapter =
        NotificationItemAdapter(lifecycleCoroutineScope),
    emptyListDelegate: EmptyListDelegate =
        EmptyListDelegate(lifecycleCoroutineScope)
) : AsyncListDifferDelegationAdapter<DiffableListItem>(
    FeedItemDiffCallback(),

    notificationsAllowDelegate,
    followRequestsDelegate,
    DividerDelegate(),
    notificationItemDelegate,
    SimpleEmptyListDelegate(),
    emptyListDelegate
) {

    /**
     * Each property is read once at construction, so it refers to the flow of the delegate
     * instance that was passed in.
     */
    val allowFlow = notificationsAllowDelegate.switchChangesFlow

    val followRequestsFlow = followRequestsDelegate.clicks

    val itemsFlow = notificationItemDelegate.openClicks
    val itemClicksFlow = notificationItemDelegate.acceptClicks
    val itemButtonClicksFlow = notificationItemDelegate.declineClicks

    val emptyListFlow = emptyListDelegate.clickFlow
}
