/*
 * Clears loading and turns off both paging and scroll-to-top, leaving refreshing and items as they
 * are.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState

/** Stop loading → update pagination flags. */
internal object StopLoadingReducer : IStateReducer {
    override fun reduce(state: ChatsState) = state.copy(
        content = state.content.copy(loading = false, canLoadMore = false),
        needScrollToTop = false
    )
}
