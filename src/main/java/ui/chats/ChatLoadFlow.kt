/*
 * Collects a Unit source through a ChatLoadCollector, so each source value triggers a subscription
 * update for the chat before reaching the given collector.
 */
package ui.chats

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChatLoadFlow(
    private val source: Flow<Unit>,
    private val viewModel: ChatsViewModel,
    private val chatId: String?,
    private val subscribed: Boolean
) {

    internal suspend operator fun invoke(collector: FlowCollector<Unit>) {
        source.collect(ChatLoadCollector(collector, viewModel, chatId, subscribed))
    }
}
