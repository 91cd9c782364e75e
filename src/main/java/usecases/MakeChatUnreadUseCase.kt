package usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository

/**
 * Marks a chat as unread again.
 */
class MakeChatUnreadUseCase(
    private val chatRepository: ChatRepository,
    private val cache: ChatsCache,
) {

    operator fun invoke(chatId: String): Flow<*> =
        chatRepository.unreadChat(chatId)
            .onEach { cache.update(chatId) { if (it.unread == 0) it.unread = 1 } }
}
