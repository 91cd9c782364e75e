/*
 * Maps every emission of the local store to list items. The store's map is copied into a new
 * HashMap for ChatListMapper2. When the mapper returns null, the flow emits null rather than an
 * empty list, so the caller must tell the two apart.
 */
package usecases

import app.mapper.ChatListMapper2
import com.dorriren.preggie.domain.models.chat.ChatAndUsersEntities
import com.dorriren.preggie.domain.models.chat.ChatListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import repository.ChatsCacheRepository

/**
 * The chats kept on the device (Room), where the loaded pages, the chat screens and the chat events
 * write what changes: new and left chats, reads, titles and last messages. Each call maps them anew,
 * so the screen can change the items without touching the store.
 */
class GetCachedChatsUseCase(
    private val roomCache: ChatsCacheRepository,
    private val mapper: ChatListMapper2,
) {

    /**
     * A new mapping runs for each emission of the store, so every change in the store produces a
     * new list.
     */
    operator fun invoke(): Flow<List<ChatListItem>?> =
        roomCache.getChats().map { mapper.map(ChatAndUsersEntities(HashMap(it)))?.chats }
}
