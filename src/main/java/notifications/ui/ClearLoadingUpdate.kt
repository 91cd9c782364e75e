/*
 * A state reducer that sets only refreshing to false, leaving loading, canLoadMore and items
 * unchanged; it is the reverse of SetLoadingUpdate and also clears scrollToTop.
 */
package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal object ClearLoadingUpdate : (NotificationsMvvmState) -> NotificationsMvvmState {
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        val updatedContent = screenState.content.copy(
            refreshing = false
        )
        return screenState.copy(
            content = updatedContent,
            scrollToTop = false
        )
    }
}
