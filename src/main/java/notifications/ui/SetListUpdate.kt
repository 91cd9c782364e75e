/*
 * A state reducer that swaps in a new item list and recomputes error to match it. Loading,
 * refreshing, canLoadMore, users and extensions are all left unchanged, and scrollToTop is
 * cleared.
 */
package notifications.ui

import app.articles.DiffableListItem
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal class SetListUpdate(
    private val items: List<DiffableListItem>,
    private val viewModel: NotificationsViewModel
) : (NotificationsMvvmState) -> NotificationsMvvmState {

    public override fun invoke(state: NotificationsMvvmState): NotificationsMvvmState {
        val content = state.content
        return state.copy(
            content = content.copy(
                items = items,
                error = if (NotificationListUtils.hasNoItems(items as List<Any>)) {
                    // When hasNoItems reports the list empty, the view model's empty placeholder
                    // is shown; a non-empty list clears the error to null.
                    viewModel.emptyErrorItem()
                } else {
                    null
                }
            ),
            scrollToTop = false
        )
    }
}
