/*
 * A state reducer that sets only refreshing to true, leaving loading, canLoadMore and items as
 * they were; ClearLoadingUpdate resets it.
 */
package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal object SetLoadingUpdate : (NotificationsMvvmState) -> NotificationsMvvmState {
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        val updatedContent = screenState.content.copy(
            refreshing = true
        )
        return screenState.copy(
            content = updatedContent,
            scrollToTop = false
        )
    }
}
