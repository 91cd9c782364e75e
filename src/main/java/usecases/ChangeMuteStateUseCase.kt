/*
 * Sends the mute or unmute request and writes the new silent flag to the local chat store for
 * every value the request emits. Nothing is sent until the returned flow is collected.
 */
package usecases

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import repository.ChatRepository
import repository.ChatsCacheRepository

/**
 * Turns the notifications of a chat off (mute) or on again.
 */
class ChangeMuteStateUseCase(
    private val chatRepository: ChatRepository,
    private val roomCache: ChatsCacheRepository,
) {

    fun changeMuteState(chatId: String, mute: Boolean): Flow<*> {
        val request = if (mute) chatRepository.muteChat(chatId) else chatRepository.unmuteChat(chatId)
        // The local write is collected inside onEach, so each value passes on only after the store
        // has changed. A failed request never touches the store.
        return request.onEach { roomCache.setChatSilent(chatId, mute).collect() }
    }
}
