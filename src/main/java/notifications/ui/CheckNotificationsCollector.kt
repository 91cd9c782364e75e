/*
 * Reacts to every event, whatever its type, by sending CheckNewNotifications to the view model;
 * the event value itself is never read.
 */
package notifications.ui

import com.dorriren.preggie.domain.models.AppStateEventType
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmAction

internal class CheckNotificationsCollector(
    private val viewModel: NotificationsViewModel
) : suspend (AppStateEventType) -> Unit {
    override suspend fun invoke(type: AppStateEventType) {
        viewModel.onAction(NotificationsMvvmAction.CheckNewNotifications)
    }
}
