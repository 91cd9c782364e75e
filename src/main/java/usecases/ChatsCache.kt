/*
 * Every access goes through the instance monitor, so a page load and a removal on different
 * threads still see a consistent list and count.
 */
package usecases

import com.dorriren.preggie.domain.models.chat.ChatListItem

/**
 * Chats of the chat list as loaded from the server, in server order: a refresh replaces them, each
 * older page is appended and a chat hidden, deleted or left is removed, so their count is where the
 * next page starts. One instance is shared by the chat list use cases; the list itself shows the
 * chats kept on the device (GetCachedChatsUseCase).
 */
class ChatsCache {

    private val chats = mutableListOf<ChatListItem>()

    @Synchronized
    fun put(page: List<ChatListItem>, replace: Boolean) {
        if (replace) {
            chats.clear()
        }
        // The cache keeps copies made here, not the caller's instances.
        chats.addAll(page.map { it.copy() })
    }

    @Synchronized
    fun size(): Int = chats.size

    @Synchronized
    fun remove(chatId: String) {
        // Removes every entry with that id, and an unknown id changes nothing. For example, with
        // 40 chats loaded, removing one makes the next page start at 39.
        chats.removeAll { it.chatId == chatId }
    }
}
