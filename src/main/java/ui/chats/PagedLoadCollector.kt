/*
 * For each RemoteInfo, logs perPage and offset, calls getRemoteChatsUseCase with them, and
 * forwards one result downstream.
 */
package ui.chats

import com.dorriren.preggie.data.logDebug
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/** Collector for loadRemoteItems(perPage, offset). */
internal class PagedLoadCollector(
    private val collector: FlowCollector<Any>,
    private val viewModel: ChatsViewModel
) : FlowCollector<ChatsViewModel.RemoteInfo> {
    override suspend fun emit(value: ChatsViewModel.RemoteInfo) {
        collector.logDebug("loadRemoteItems perPage = ${value.perPage} offset = ${value.offset}")
        // first() suspends for a single value and then cancels that flow; if the flow completes
        // empty it throws NoSuchElementException.
        viewModel.getRemoteChatsUseCase.invoke(value.perPage, value.offset)
            .first()
            .let { collector.emit(it) }
    }
}
