package usecases

import app.mapper.ChatListMapper
import com.dorriren.preggie.domain.models.chat.ChatListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import repository.ChatRepository

/**
 * Loads a page of chats from the server: with refresh the first page, otherwise the page after
 * the chats loaded so far. The loaded chats are kept in the cache.
 */
class GetRemoteChatsUseCase(
    private val chatRepository: ChatRepository,
    private val mapper: ChatListMapper,
    private val cache: ChatsCache,
) {

    operator fun invoke(refresh: Boolean): Flow<List<ChatListItem>> {
        val offset = if (refresh) 0 else cache.size()
        return chatRepository.getChats(PAGE_SIZE, offset)
            .map { answer ->
                val chats = mapper.mapNotNull(answer).chats
                cache.put(chats, refresh)
                chats
            }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
