/*
 * Each RemoteInfo from source goes to a PagedLoadCollector, which fetches that page and emits the
 * result to the outer collector.
 */
package ui.chats

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Loads the next page of remote items. */
internal class LoadNextJob(
    private val source: Flow<ChatsViewModel.RemoteInfo>,
    private val viewModel: ChatsViewModel
) : FlowJob {
    override suspend fun invoke(collector: FlowCollector<Any>) {
        source.collect(PagedLoadCollector(collector, viewModel))
    }
}
