/*
 * For each incoming state, shows it if it has items, reloads from cache, waits for one refresh
 * result, then emits Unit.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/** Apply a state that has items, refresh, then emit Unit. */
internal class StateRefreshCollector(
    private val collector: FlowCollector<Any>,
    private val viewModel: ChatsViewModel
) : FlowCollector<ChatsState> {
    override suspend fun emit(value: ChatsState) {
        // A state with null items is skipped, so the current screen state stays in place.
        if (value.content.items != null) {
            viewModel.updateScreenState { value }
        }
        viewModel.updateFromCache()
        // Unit is emitted only after the refresh flow yields a value; if that flow completes
        // empty, first() throws.
        viewModel.refreshItemsFlow()
            .first()
        collector.emit(Unit)
    }
}
