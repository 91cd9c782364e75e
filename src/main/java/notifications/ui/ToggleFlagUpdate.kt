/*
 * Sets updateAllow to the inverse of the incoming scrollToTop, then clears scrollToTop. For
 * example, a true scrollToTop gives updateAllow false.
 */
package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal object ToggleFlagUpdate : (NotificationsMvvmState) -> NotificationsMvvmState {
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        return screenState.copy(
            updateAllow = !screenState.scrollToTop,
            scrollToTop = false
        )
    }
}
