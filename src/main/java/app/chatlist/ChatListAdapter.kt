/*
 * Builds a list adapter that diffs DiffableListItem lists off the main thread and renders them
 * through three delegates: a placeholder, an empty-list view and chat rows. Click and long-click
 * streams come from the chat row delegate, so a screen can collect ChatListItem taps from the
 * adapter without reaching its delegates.
 */
package app.chatlist

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import app.articles.EmptyListDelegate
import app.articles.FeedItemDiffCallback as ListItemCallback
import app.articles.SimpleEmptyListDelegate as PlaceholderDelegate
import com.dorriren.preggie.domain.models.chat.ChatListItem
import kotlinx.coroutines.flow.SharedFlow

class ChatListAdapter(
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    emptyListDelegate: EmptyListDelegate = EmptyListDelegate(lifecycleCoroutineScope),
    chatListItemDelegate: ChatListItemDelegate = ChatListItemDelegate(lifecycleCoroutineScope),
    ) : AsyncListDifferDelegationAdapter<DiffableListItem>(ListItemCallback(), PlaceholderDelegate(), emptyListDelegate, chatListItemDelegate) {
    /**
     * Taken from whichever delegate was passed in, so a custom chatListItemDelegate also supplies
     * these streams.
     */
    private val clickFlow: SharedFlow<ChatListItem> = chatListItemDelegate.getClickFlow()
    private val longClickFlow: SharedFlow<ChatListItem> = chatListItemDelegate.getLongClickFlow()

    fun getClickFlow(): SharedFlow<ChatListItem> = clickFlow

    fun getLongClickFlow(): SharedFlow<ChatListItem> = longClickFlow
}
