package usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository

/**
 * Deletes a private chat.
 */
class DeleteChatUseCase(
    private val chatRepository: ChatRepository,
    private val cache: ChatsCache,
) {

    operator fun invoke(chatId: String): Flow<*> =
        chatRepository.deleteChat(chatId).onEach { cache.remove(chatId) }
}
