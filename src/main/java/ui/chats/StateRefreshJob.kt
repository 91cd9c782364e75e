/*
 * Each ChatsState from source runs one update, cache and refresh pass through
 * StateRefreshCollector, in order, emitting one Unit per state.
 */
package ui.chats

import com.dorriren.preggie.domain.chat.ChatsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collects chat states and refreshes for each. */
internal class StateRefreshJob(
    private val source: Flow<ChatsState>,
    private val viewModel: ChatsViewModel
) : FlowJob {
    override suspend fun invoke(collector: FlowCollector<Any>) {
        source.collect(StateRefreshCollector(collector, viewModel))
    }
}
