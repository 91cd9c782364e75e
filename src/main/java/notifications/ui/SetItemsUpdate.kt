/*
 * A state reducer that replaces items and the users map wholesale, so users missing from the new
 * map are dropped. Extensions and the loading flags stay as they were, and error is not
 * recomputed, unlike SetListUpdate.
 */
package notifications.ui

import app.articles.DiffableListItem
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState
import java.io.Serializable

internal class SetItemsUpdate(
    private val items: List<DiffableListItem>,
    private val users: Map<String, Serializable>
) : (NotificationsMvvmState) -> NotificationsMvvmState {

    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState {
        val updatedContent = screenState.content.copy(
            items = items
        )
        return screenState.copy(
            content = updatedContent,
            users = users,
            scrollToTop = false
        )
    }
}
