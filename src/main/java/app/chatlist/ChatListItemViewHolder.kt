/*
 * Binds one chat row's views from a ChatListItem and turns taps on the row into emissions of the
 * currently bound item. On creation it starts two coroutines in the given lifecycle scope. They
 * map raw click and long-click events to getItem(), throttle them and push the result into flows
 * shared by all rows. bind must run before taps produce anything, since an unbound holder has no
 * item. A bind with an empty payload list fills the title, avatar, unread badge, silent state,
 * preview and date.
 */
package app.chatlist

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import app.helpers.ChatMessageUtils as ChatFormatter
import app.helpers.ImageUtils
import app.helpers.TimeFormatter
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.chat.ChatListItem
import com.dorriren.preggie.widget.AvatarView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks
import reactivecircus.flowbinding.android.view.longClicks

class ChatListItemViewHolder(
    private val view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    clickFlow: MutableSharedFlow<ChatListItem>,
    longClickFlow: MutableSharedFlow<ChatListItem>,
) : RecyclerView.ViewHolder(view) {

    /**
     * Reassigned on each bind, so a recycled holder reports the latest item it shows; null until
     * the first bind.
     */
    private var item: ChatListItem? = null
    private val avatarView: AvatarView = view.findViewById(R.id.chat_avatar)
    private val titleView: TextView = view.findViewById(R.id.title)
    private val previewView: TextView = view.findViewById(R.id.preview)
    private val dateView: TextView = view.findViewById(R.id.date)
    private val unreadView: TextView = view.findViewById(R.id.unread)
    private val silentIcon: View = view.findViewById(R.id.chat_silent_icon)

    init {
        // These coroutines run in the lifecycle scope rather than per holder, so they keep
        // collecting for as long as that scope lives, including while the holder sits in the
        // recycled pool.
        ChatClickFlow(itemView.clicks(), this)
            .throttle(200L)
            .onEach { clickFlow.emit(it) }
            .launchIn(lifecycleCoroutineScope)

        ChatLongClickFlow(itemView.longClicks(), this)
            .throttle(200L)
            .onEach { longClickFlow.emit(it) }
            .launchIn(lifecycleCoroutineScope)
    }

    fun bind(item: ChatListItem, payloads: List<Any>) {
        this.item = item

        if (payloads.isEmpty()) {
            titleView.text = item.title

            val cover = ImageUtils.getSquareUrl(item.cover, itemView.context)

            val opponent = item.opponent
            if (opponent != null) {
                // Writes the computed square cover URL back into the opponent model before the
                // avatar is set.
                opponent.thumbAvatar = cover
            }

            // Private chats show the cover with the opponent's name, or a blank name when there is
            // no opponent; other chats show the cover with a fixed drawable as placeholder.
            if (item.isPrivate) {
                avatarView.setAvatarUrl(cover, opponent?.getName() ?: "", true)
            } else {
                avatarView.setAvatarWithPlaceholder(cover, R.drawable.ic_privacy_blue_large)
            }

            // For example, unread = 3 shows the badge with the formatted count, while unread = 0
            // hides it and leaves its previous text in place.
            unreadView.visibility = if (item.unread > 0) View.VISIBLE else View.GONE
            if (item.unread > 0) {
                unreadView.text = ChatFormatter.formatCount(item.unread, itemView.context)
            }

            // Runs after the unread badge is set up because it also swaps that badge's background.
            bindSilent(silent = item.silent)
            bindPreview(item)
        } else {
            // Partial updates only read the first payload.
            payloads[0]
            payloads[0]
        }
    }

    fun getItem() = item

    private fun bindPreview(item: ChatListItem) {
        previewView.text = ChatFormatter.buildLastMessageText(item, itemView.context)
        previewView.visibility =
            if (previewView.text.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // A dateline of 0 or below sets the text to null, so no date from an earlier item stays on
        // a recycled row.
        dateView.text = if (item.lastMessageDateline > 0) {
            TimeFormatter.timeAgoFromMillis(itemView.context, item.lastMessageDateline)
        } else {
            null
        }
    }

    private fun bindSilent(silent: Boolean) {
        silentIcon.visibility = if (silent) View.VISIBLE else View.GONE
        unreadView.setBackgroundResource(if (silent) R.drawable.bg_silent_message_count else R.drawable.bg_message_count)
    }

    class ChatClickFlow(
        private val flow: Flow<Unit>,
        private val holder: ChatListItemViewHolder,
    ): Flow<ChatListItem> {
        override suspend fun collect(collector: FlowCollector<ChatListItem>) {
            // Each Unit from the click source is swapped for the holder's current item at the
            // moment of the tap; taps before any bind emit nothing.
            flow.collect(ChatClickFlowCollector(collector, holder))
        }

        private class ChatClickFlowCollector(
            private val collector: FlowCollector<ChatListItem>,
            private val holder: ChatListItemViewHolder,
        ) : FlowCollector<Unit> {
            override suspend fun emit(value: Unit) {
                holder.getItem()?.let { collector.emit(it) }
            }

        }
    }

    class ChatLongClickFlow(
        private val flow: Flow<Unit>,
        private val holder: ChatListItemViewHolder,
    ): Flow<ChatListItem> {
        override suspend fun collect(collector: FlowCollector<ChatListItem>) {
            flow.collect(ChatLongClickFlowCollector(collector, holder))
        }

        private class ChatLongClickFlowCollector(
            private val collector: FlowCollector<ChatListItem>,
            private val holder: ChatListItemViewHolder,
        ) : FlowCollector<Unit> {
            override suspend fun emit(value: Unit) {
                holder.getItem()?.let { collector.emit(it) }
            }

        }
    }
}
