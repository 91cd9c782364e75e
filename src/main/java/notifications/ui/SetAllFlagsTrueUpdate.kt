/*
 * A state reducer that sets loading, refreshing and canLoadMore all to true at once. It keeps
 * items, error, users and extensions unchanged and clears scrollToTop.
 */
package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal object SetAllFlagsTrueUpdate : (NotificationsMvvmState) -> NotificationsMvvmState {
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        val updatedContent = screenState.content.copy(
            loading = true,
            refreshing = true,
            canLoadMore = true
        )
        return screenState.copy(
            content = updatedContent,
            scrollToTop = false
        )
    }
}
