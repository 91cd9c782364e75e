/*
 * Picks the offset and requests one page of PAGE_SIZE chats. For each answer it records the mapped
 * chats in ChatsCache and writes the raw topics and users to the local store. Only then does it
 * emit the mapped chats, so collectors see them after both caches are updated.
 */
package usecases

import app.mapper.ChatListMapper
import com.dorriren.preggie.domain.models.chat.ChatListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import app.mapper.ChatTopicEntityMapper
import app.mapper.UserShortEntityMapper2
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import repository.ChatRepository
import repository.ChatsCacheRepository

/**
 * Loads a page of chats from the server: with refresh the first page, otherwise the page after
 * the chats loaded so far, none while no page is loaded yet (the list asks for more before its
 * first refresh lands, and the first page would then be listed twice). The loaded chats are kept in the cache, and in the Room chat cache that
 * the MQTT chat sync reads, so that a message in a listed chat updates it rather than adding it again.
 */
class GetRemoteChatsUseCase(
    private val chatRepository: ChatRepository,
    private val mapper: ChatListMapper,
    private val cache: ChatsCache,
    private val roomCache: ChatsCacheRepository,
    private val entityMapper: ChatTopicEntityMapper,
    private val userMapper: UserShortEntityMapper2,
) {

    operator fun invoke(refresh: Boolean): Flow<List<ChatListItem>> {
        // The offset is the number of chats cached now. For example, after two pages of 20 and one
        // hidden chat, the next page starts at 39.
        val offset = if (refresh) 0 else cache.size()
        // With nothing cached and no refresh, the flow emits a single empty list and never calls
        // the server.
        if (!refresh && offset == 0) return flowOf(emptyList())
        return chatRepository.getChats(PAGE_SIZE, offset)
            .map { answer ->
                val chats = mapper.mapNotNull(answer).chats
                // With refresh the cache is cleared before this page goes in, so its count
                // restarts at this page's length.
                cache.put(chats, refresh)
                // Errors from the local store are swallowed, so the page is still emitted.
                // collect() waits for the write to end first.
                roomCache.saveChats(entityMapper.map(answer.topics.orEmpty()), userMapper.map(answer.users.orEmpty()))
                    .catch { }
                    .collect()
                chats
            }
    }

    companion object {
        /**
         * The number of chats asked for per request; the offset moves by what was actually cached,
         * not by this value.
         */
        const val PAGE_SIZE = 20
    }
}
