/*
 * Reducer that stores the given list items, advances the page counter by one and marks loading and
 * refreshing as finished.
 */
package app.profile.thanks

import app.articles.DiffableListItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksState

internal class ThanksPageAppendReducer(
    private val items: List<DiffableListItem>
) : (ThanksState) -> ThanksState {

    /**
     * canLoadMore is set false whatever the items hold, so after this step it reports no more
     * pages. Page moves from 2 to 3, for example.
     */
    override fun invoke(state: ThanksState): ThanksState {
        val content = state.content
        return state.copy(
            content = content.copy(
                loading = false,
                refreshing = false,
                canLoadMore = false,
                items = items,
                page = content.page + 1,
                null
            )
        )
    }
}
