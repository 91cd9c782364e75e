/*
 * Handles a failure in the new-chat subscription by only logging it; nothing is emitted or
 * rethrown.
 */
package ui.chats

import com.dorriren.preggie.data.AppLogger

import kotlinx.coroutines.flow.FlowCollector

internal class NewChatSubErrorHandler {
    internal suspend operator fun invoke(flow: FlowCollector<*>, error: Throwable) {
        AppLogger.logDebug(flow, "newChatSharedFlow sub failed $error")
    }
}
