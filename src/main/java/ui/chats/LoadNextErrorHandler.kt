package ui.chats

import com.dorriren.preggie.data.logDebug
import kotlinx.coroutines.flow.FlowCollector

/** Error handler for loading the next page. */
internal object LoadNextErrorHandler {
    /**
     * Failures on the next page are only logged, so the visible list and flags stay unchanged.
     */
    suspend operator fun invoke(collector: FlowCollector<Any>, throwable: Throwable) {
        collector.logDebug("loadNext loadRemoteItems error $throwable")
    }
}
