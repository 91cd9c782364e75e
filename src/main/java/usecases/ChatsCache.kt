package usecases

import com.dorriren.preggie.domain.models.chat.ChatListItem

/**
 * Chats of the chat list as last loaded from the server, in server order: a refresh replaces them
 * and each older page is appended, as copies apart from the shown ones. One instance is shared by the chat list use cases.
 */
class ChatsCache {

    private val chats = mutableListOf<ChatListItem>()

    @Synchronized
    fun put(page: List<ChatListItem>, replace: Boolean) {
        if (replace) {
            chats.clear()
        }
        chats.addAll(page.map { it.copy() })
    }

    @Synchronized
    fun size(): Int = chats.size

    @Synchronized
    fun chats(): List<ChatListItem> = chats.map { it.copy() }

    @Synchronized
    fun update(chatId: String, change: (ChatListItem) -> Unit) {
        chats.filter { it.chatId == chatId }.forEach(change)
    }

    @Synchronized
    fun remove(chatId: String) {
        chats.removeAll { it.chatId == chatId }
    }
}
