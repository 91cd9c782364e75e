/*
 * Relays cached chat lists to a collector of nullable lists, logging each list before forwarding
 * it.
 */
package ui.chats

import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.chat.ChatListItem

import kotlinx.coroutines.flow.FlowCollector

internal class CachedChatsCollector(private val collector: FlowCollector<List<ChatListItem>?>) :
    FlowCollector<List<ChatListItem>> {
    override suspend fun emit(value: List<ChatListItem>) {
        AppLogger.logDebug(collector, "cached chats: $value")
        // An empty cache is passed on as null
        if (value.isEmpty()) {
            collector.emit(null)
            // Without this return the empty list would also be emitted after null.
            return
        }
        collector.emit(value)
    }
}
