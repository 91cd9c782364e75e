/*
 * Logs a refresh failure through the collector's logDebug extension; nothing is emitted or
 * rethrown.
 */
package ui.chats

import com.dorriren.preggie.data.logDebug
import kotlinx.coroutines.flow.FlowCollector

/** Error handler for refreshState. */
internal object RefreshErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Any>, throwable: Throwable) {
        collector.logDebug("refreshState error $throwable")
    }
}
