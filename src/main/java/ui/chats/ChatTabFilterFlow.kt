/*
 * Flow view of a tab source that emits only CHATS values; each collect starts a new collection of
 * the source.
 */
package ui.chats

import com.dorriren.preggie.ui.base.MainTab

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChatTabFilterFlow(private val source: Flow<MainTab>) :
    Flow<MainTab> {
    override suspend fun collect(collector: FlowCollector<MainTab>) {
        source.collect(ChatTabFilterCollector(collector))
    }
}
