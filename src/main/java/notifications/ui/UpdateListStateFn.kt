/*
 * Function that clears the loading, refreshing, load-more and scroll-to-top flags in a
 * notifications screen state and puts the given empty item in the error slot; a null item clears
 * the error.
 */
package notifications.ui

import app.articles.EmptyListItem
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.mvvm.notifications.NotificationsMvvmState

class UpdateListStateFn(private val emptyItem: EmptyListItem?) : (NotificationsMvvmState) -> NotificationsMvvmState {

    override fun invoke(screenState: NotificationsMvvmState): NotificationsMvvmState =
        screenState.copy(
            content = screenState.content.copy(loading = false, refreshing = false, canLoadMore = false, error = emptyItem),
            scrollToTop = false,
        )
}
