/*
 * Handles a failure in the inactive-chat message subscription by only logging it; nothing is
 * emitted or rethrown.
 */
package ui.chats

import com.dorriren.preggie.data.AppLogger

import kotlinx.coroutines.flow.FlowCollector

internal class InactiveChatSubErrorHandler {
    internal suspend operator fun invoke(flow: FlowCollector<*>, error: Throwable) {
        AppLogger.logDebug(flow, "inactiveChatMessagesSharedFlow sub failed $error")
    }
}
