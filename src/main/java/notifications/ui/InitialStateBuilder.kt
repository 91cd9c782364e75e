/*
 * Builds the first screen state from a fetch. Loading and refreshing both start false, and
 * canLoadMore is true only when fetched.notifications is non-empty. Users and extensions are taken
 * directly from the fetched maps.
 */
package notifications.ui

import app.articles.DiffableListItem
import app.data.crashlog.FetchedNotifications
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

internal class InitialStateBuilder(
    private val fetched: FetchedNotifications,
    private val items: List<DiffableListItem>,
    private val viewModel: NotificationsViewModel
) : (NotificationsMvvmState) -> NotificationsMvvmState {

    // Builds a fresh state from the fetched result; the current state is not used.
    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        val usersMap = fetched.users
        val extensionsMap = fetched.extensions
        // Any NotificationsMvvmState field not passed here, such as updateAllow, takes its
        // constructor default. scrollToTop is set true, unlike the incremental updates, so the
        // list opens at its top.
        return NotificationsMvvmState(
            content = UiListState(
                loading = false,
                refreshing = false,
                canLoadMore = !fetched.notifications.isNullOrEmpty(),
                items = items,
                error = if (NotificationListUtils.hasNoItems(items as List<Any>)) {
                    // An empty item list yields the view model's empty placeholder as the error,
                    // and a non-empty one yields null.
                    viewModel.emptyErrorItem()
                } else {
                    null
                }
            ),
            users = usersMap,
            extensions = extensionsMap,
            scrollToTop = true
        )
    }
}
