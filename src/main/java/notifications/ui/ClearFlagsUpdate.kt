/*
 * A state reducer that turns off loading and canLoadMore in the list content, keeps refreshing,
 * items and error as they were, and clears scrollToTop.
 */
package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal object ClearFlagsUpdate : (NotificationsMvvmState) -> NotificationsMvvmState {
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        val updatedContent = screenState.content.copy(
            loading = false,
            canLoadMore = false
        )
        return screenState.copy(
            content = updatedContent,
            scrollToTop = false
        )
    }
}
