/*
 * A state reducer that sets loading and canLoadMore to true but leaves refreshing as it is, unlike
 * SetAllFlagsTrueUpdate. It also clears scrollToTop.
 */
package notifications.ui

import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal object SetFlagsTrueUpdate : (NotificationsMvvmState) -> NotificationsMvvmState {
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        val updatedContent = screenState.content.copy(
            loading = true,
            canLoadMore = true
        )
        return screenState.copy(
            content = updatedContent,
            scrollToTop = false
        )
    }
}
