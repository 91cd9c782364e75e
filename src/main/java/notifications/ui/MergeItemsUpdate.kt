/*
 * A state reducer for a refreshed list. It replaces items rather than appending them, ends
 * refreshing, and recomputes error from emptiness. It merges the new user and extension maps into
 * the existing ones, and loading and canLoadMore keep their values.
 */
package notifications.ui

import app.articles.DiffableListItem
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState
import java.io.Serializable

internal class MergeItemsUpdate(
    private val items: List<DiffableListItem>,
    private val viewModel: NotificationsViewModel,
    private val usersMap: Map<String, Serializable>,
    private val extensionsMap: Map<String, Serializable>
) : (NotificationsMvvmState) -> NotificationsMvvmState {

    public override fun invoke(state: NotificationsMvvmState): NotificationsMvvmState {
        val content = state.content
        val userContent = content.copy(
            refreshing = false,
            items = items,
            error = if (NotificationListUtils.hasNoItems(items as List<Any>)) {
                viewModel.emptyErrorItem()
            } else {
                null
            }
        )
        val updatedUsers = state.users.toMutableMap()
        // The copy is filled first and then overwritten, so new entries win on duplicate keys. For
        // example, existing {a:1} plus new {a:2, b:3} gives {a:2, b:3}, and keys absent from the
        // new map are kept.
        updatedUsers.putAll(usersMap)
        val updatedExtensions = state.extensions.toMutableMap()
        updatedExtensions.putAll(extensionsMap)
        return state.copy(
            content = userContent,
            users = updatedUsers,
            extensions = updatedExtensions,
            scrollToTop = false
        )
    }
}
