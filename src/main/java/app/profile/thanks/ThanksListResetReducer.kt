/*
 * Reducer that swaps in the given items as the whole thanks list and rewinds paging to page 0.
 */
package app.profile.thanks

import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksState

internal class ThanksListResetReducer(
    private val items: List<ThanksItem>
) : (ThanksState) -> ThanksState {

    /**
     * Only content is copied, so other state fields carry over. canLoadMore is forced false here,
     * and of these reducers only ThanksPageUpdateReducer derives it from fetched data.
     */
    override fun invoke(state: ThanksState): ThanksState {
        val content = state.content
        return state.copy(
            content = content.copy(
                loading = false,
                refreshing = false,
                canLoadMore = false,
                items = items,
                page = 0
            )
        )
    }
}
