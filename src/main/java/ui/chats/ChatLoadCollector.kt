/*
 * On each upstream Unit, sets the chat's subscribed state and waits for it before emitting Unit
 * downstream.
 */
package ui.chats

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class ChatLoadCollector(
    private val collector: FlowCollector<Unit>,
    private val viewModel: ChatsViewModel,
    private val chatId: String?,
    private val subscribed: Boolean
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // A null chatId throws here, so nothing is emitted.
        viewModel.changeMuteStateUseCase
            .setSubscribed(chatId!!, subscribed)
            .first()
        collector.emit(Unit)
    }
}
