/*
 * Sets loading and refreshing to true and turns scroll-to-top off; canLoadMore and items are kept.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState

/** Start refreshing → set loading/refreshing. */
internal object StartRefreshReducer : IStateReducer {
    override fun reduce(state: ChatsState) = state.copy(
        content = state.content.copy(loading = true, refreshing = true),
        needScrollToTop = false
    )
}
