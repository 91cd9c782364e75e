/*
 * Creates and binds chat rows for the delegation adapter, claiming only ChatListItem entries.
 * Every row it inflates is handed the same two MutableSharedFlow instances, so taps from all rows
 * merge into one click stream and one long-click stream. Callers see these streams only as
 * read-only SharedFlow views.
 */
package app.chatlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.chat.ChatListItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ChatListItemDelegate(private val lifecycleCoroutineScope: LifecycleCoroutineScope) :
    AbsListItemAdapterDelegate<ChatListItem, DiffableListItem, ChatListItemViewHolder>() {
    /**
     * Created with no replay and no buffer, so emit waits for current subscribers, and a tap that
     * arrives while nobody collects is dropped rather than queued.
     */
    private val clickChannel = MutableSharedFlow<ChatListItem>()
    private val clickFlow: SharedFlow<ChatListItem> = clickChannel.asSharedFlow()

    private val longClickChannel = MutableSharedFlow<ChatListItem>()
    private val longClickFlow: SharedFlow<ChatListItem> = longClickChannel.asSharedFlow()

    override fun isForViewType(item: DiffableListItem, items: List<DiffableListItem>, position: Int): Boolean {
        return item is ChatListItem
    }

    override fun onBindViewHolder(item: ChatListItem, holder: ChatListItemViewHolder, payloads: List<Any>) {
        holder.bind(item, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ChatListItemViewHolder {
        return ChatListItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_chat, parent, false),
            lifecycleCoroutineScope,
            clickChannel,
            longClickChannel,
        )
    }

    fun getClickFlow(): SharedFlow<ChatListItem> = clickFlow

    fun getLongClickFlow(): SharedFlow<ChatListItem> = longClickFlow
}
