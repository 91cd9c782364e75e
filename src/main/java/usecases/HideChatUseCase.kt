package usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository

/**
 * Hides a chat from the chat list.
 */
class HideChatUseCase(
    private val chatRepository: ChatRepository,
    private val cache: ChatsCache,
) {

    operator fun invoke(chatId: String): Flow<*> =
        chatRepository.hideChat(chatId).onEach { cache.remove(chatId) }
}
