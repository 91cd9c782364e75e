/*
 * A state reducer that applies a fetched page. It clears loading, replaces items, and recomputes
 * error, while leaving refreshing, users and extensions untouched. canLoadMore is true only when
 * fetched.notifications is non-null and non-empty, so a null or empty page stops further paging.
 */
package notifications.ui

import app.articles.DiffableListItem
import app.data.crashlog.FetchedNotifications
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal class FollowRequestsLoadedUpdate(
    private val fetched: FetchedNotifications,
    private val items: List<DiffableListItem>,
    private val viewModel: NotificationsViewModel
) : (NotificationsMvvmState) -> NotificationsMvvmState {

    public override fun invoke(state: NotificationsMvvmState): NotificationsMvvmState {
        val content = state.content
        return state.copy(
            content = content.copy(
                loading = false,
                canLoadMore = !fetched.notifications.isNullOrEmpty(),
                items = items,
                error = if (NotificationListUtils.hasNoItems(items as List<Any>)) {
                    // When hasNoItems reports the list empty, the view model's empty placeholder
                    // becomes the error; otherwise null clears any earlier error.
                    viewModel.emptyErrorItem()
                } else {
                    null
                }
            ),
            scrollToTop = false
        )
    }
}
