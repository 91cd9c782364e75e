package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

// Restores the captured state rather than the incoming one, with scrollToTop cleared.
internal class ResetStateUpdate(
    private val state: NotificationsMvvmState
) : (NotificationsMvvmState) -> NotificationsMvvmState {
    /**
     * The incoming screenState is ignored, so any changes made since this object captured its
     * state are discarded.
     */
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        return state.copy(
            scrollToTop = false
        )
    }
}
