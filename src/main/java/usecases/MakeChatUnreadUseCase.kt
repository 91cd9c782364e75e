/*
 * Marks a chat unread on the server, then in the local cache for each answer.
 */
package usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository
import repository.ChatsCacheRepository

/**
 * Marks a chat as unread again.
 */
class MakeChatUnreadUseCase(
    private val chatRepository: ChatRepository,
    private val roomCache: ChatsCacheRepository,
) {

    /**
     * The cache update finishes before the answer passes on.
     */
    operator fun invoke(chatId: String): Flow<*> =
        chatRepository.unreadChat(chatId)
            .onEach { roomCache.unreadChat(chatId).collect() }
}
