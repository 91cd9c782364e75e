/*
 * Forwards only CHATS tab values to the wrapped collector and silently drops every other tab.
 */
package ui.chats

import com.dorriren.preggie.ui.base.MainTab

import kotlinx.coroutines.flow.FlowCollector

internal class ChatTabFilterCollector(
    private val collector: FlowCollector<MainTab>
) : FlowCollector<MainTab> {

    override suspend fun emit(value: MainTab) {
        if (value == MainTab.CHATS) {
            collector.emit(value)
        }
    }
}
