/*
 * Disconnects the current user from a group chat on the server, then removes that chat from both
 * local caches on each answer.
 */
package usecases

import app.contract.UserRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository
import repository.ChatsCacheRepository

/**
 * Leaves a group chat: the current user is disconnected from it.
 */
class LeaveGroupChatUseCase(
    private val chatRepository: ChatRepository,
    private val userRepository: UserRepository,
    private val cache: ChatsCache,
    private val roomCache: ChatsCacheRepository,
) {

    /**
     * currentUserId is read when invoke runs, before collection; a server failure leaves the
     * caches untouched.
     */
    operator fun invoke(chatId: String): Flow<*> =
        chatRepository.disconnectUser(chatId, listOf(userRepository.currentUserId))
            .onEach {
                cache.remove(chatId)
                roomCache.deleteChat(chatId).collect()
            }
}
