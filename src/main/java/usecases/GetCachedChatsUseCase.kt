package usecases

import com.dorriren.preggie.domain.models.chat.ChatListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The chats loaded so far, as copies, so the screen can change them without touching the cache.
 */
class GetCachedChatsUseCase(private val cache: ChatsCache) {

    operator fun invoke(): Flow<List<ChatListItem>?> = flow {
        emit(cache.chats())
    }
}
