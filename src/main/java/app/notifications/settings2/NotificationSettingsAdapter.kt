/*
 * Assembles the notification settings list adapter: items are diffed asynchronously with
 * FeedItemDiffCallback and routed to the push-permission, title, switch or check-box delegate, and
 * the toggle flows of the three interactive delegates are re-exposed for the screen to collect.
 */
package app.notifications.settings2

import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import app.articles.FeedItemDiffCallback
import app.notifications.list.NotificationsAllowDelegate
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class NotificationSettingsAdapter(
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    allowPushDelegate: NotificationsAllowDelegate = NotificationsAllowDelegate(
            lifecycleCoroutineScope
    ),
    switchDelegate: SwitchAdapterDelegate = SwitchAdapterDelegate(
            lifecycleCoroutineScope
    ),
    checkBoxDelegate: CheckBoxAdapterDelegate = CheckBoxAdapterDelegate(
            lifecycleCoroutineScope
    )
) : AsyncListDifferDelegationAdapter<DiffableListItem>(
FeedItemDiffCallback(),
        allowPushDelegate,
        TitleAdapterDelegate(),
        switchDelegate,
        checkBoxDelegate
) {

    /**
     * Title rows emit nothing, so only these three flows carry user input.
     */
    val allowPushState = allowPushDelegate.switchChangesFlow
    val switchState = switchDelegate.changes
    val checkBoxState = checkBoxDelegate.changes
}
