/*
 * Sends the delete request. For each response it removes the chat from the shared page list, which
 * moves the next page offset back by one. It then deletes the chat from the local store before the
 * response passes on.
 */
package usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository
import repository.ChatsCacheRepository

/**
 * Deletes a private chat.
 */
class DeleteChatUseCase(
    private val chatRepository: ChatRepository,
    private val cache: ChatsCache,
    private val roomCache: ChatsCacheRepository,
) {

    operator fun invoke(chatId: String): Flow<*> =
        chatRepository.deleteChat(chatId).onEach {
            cache.remove(chatId)
            roomCache.deleteChat(chatId).collect()
        }
}
