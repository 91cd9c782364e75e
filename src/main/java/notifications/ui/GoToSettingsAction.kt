/*
 * Function object that always produces the go-to-settings notifications action, with no side
 * effects.
 */
package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmAction

object GoToSettingsAction : () -> NotificationsMvvmAction {
    override fun invoke(): NotificationsMvvmAction = NotificationsMvvmAction.GoToSettings
}
