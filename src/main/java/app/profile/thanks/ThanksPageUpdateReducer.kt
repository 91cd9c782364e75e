/*
 * Reducer that applies a fetched page: newItems becomes the shown list and the page counter
 * advances by one.
 */
package app.profile.thanks

import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksState

internal class ThanksPageUpdateReducer(
    private val items: List<ThanksItem>,
    private val newItems: List<ThanksItem>
) : (ThanksState) -> ThanksState {

    /**
     * canLoadMore comes from items, not newItems. For example, an empty items list with 20
     * newItems gives canLoadMore false while all 20 entries are still shown.
     */
    override fun invoke(state: ThanksState): ThanksState {
        val content = state.content
        return state.copy(
            content = content.copy(
                loading = false,
                refreshing = false,
                canLoadMore = items.isNotEmpty(),
                items = newItems,
                page = content.page + 1,
                null
            )
        )
    }
}
