package app.chatlist

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import androidx.lifecycle.LifecycleCoroutineScope
import app.list.EmptyListDelegate
import app.list.ListItemCallback
import app.list.PlaceholderDelegate
import com.dorriren.preggie.domain.models.chat.ChatListItem
import kotlinx.coroutines.flow.SharedFlow

/**
 * Both default delegates share the given scope, so the adapter's click flows come from that
 * delegate's shared flows.
 */
class ChatListAdapter(
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    emptyListDelegate: EmptyListDelegate = EmptyListDelegate(lifecycleCoroutineScope),
    chatListItemDelegate: ChatListItemDelegate = ChatListItemDelegate(lifecycleCoroutineScope),
    ) : AsyncListDifferDelegationAdapter(ListItemCallback(), PlaceholderDelegate(), emptyListDelegate, chatListItemDelegate) {
    private val clickFlow: SharedFlow<ChatListItem> = chatListItemDelegate.getClickFlow()
    private val longClickFlow: SharedFlow<ChatListItem> = chatListItemDelegate.getLongClickFlow()

    fun getClickFlow(): SharedFlow<ChatListItem> = clickFlow

    fun getLongClickFlow(): SharedFlow<ChatListItem> = longClickFlow
}
