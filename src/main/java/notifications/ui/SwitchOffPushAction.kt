/*
 * Function object that logs a debug line under the MVVM tag, then returns the SwitchOffAllowPush
 * action.
 */
package notifications.ui

import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmAction

object SwitchOffPushAction : () -> NotificationsMvvmAction {
    override fun invoke(): NotificationsMvvmAction {
        AppLogger.logDebugWithTag("MVVM", "onDismissAction")
        return NotificationsMvvmAction.SwitchOffAllowPush
    }
}
