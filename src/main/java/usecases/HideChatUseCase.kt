/*
 * Hides a chat remotely, then removes it from both local caches on each answer.
 */
package usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository
import repository.ChatsCacheRepository

/**
 * Hides a chat from the chat list.
 */
class HideChatUseCase(
    private val chatRepository: ChatRepository,
    private val cache: ChatsCache,
    private val roomCache: ChatsCacheRepository,
) {

    operator fun invoke(chatId: String): Flow<*> =
        chatRepository.hideChat(chatId).onEach {
            cache.remove(chatId)
            // Collected inline: the answer reaches the caller only after this deletion ends, and
            // its failure fails the flow.
            roomCache.deleteChat(chatId).collect()
        }
}
