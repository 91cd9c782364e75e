/*
 * Adapter delegate that claims NotificationListItem.Item entries in a list of DiffableListItem,
 * inflates their rows and binds them through NotificationItemViewHolder. It owns three private
 * mutable flows for open, accept and decline actions and hands all three to every holder it
 * creates. Only read-only shared views of these flows are exposed, so collectors receive events
 * from every row through one subscription per action.
 */
package app.notifications.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.notifications.NotificationListItem
import com.dorriren.preggie.domain.models.notifications.RelationUserInfo
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class NotificationItemAdapter(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AbsListItemAdapterDelegate<DiffableListItem, DiffableListItem, RecyclerView.ViewHolder>() {

    /**
     * The open flow carries a String, accept carries the whole item, and decline carries a
     * RelationUserInfo. Each mutable flow stays private so that only holders can emit into it.
     */
    private val openClickFlow = MutableSharedFlow<String>()
    val openClicks = openClickFlow.asSharedFlow()

    private val acceptClickFlow = MutableSharedFlow<NotificationListItem.Item>()
    val acceptClicks = acceptClickFlow.asSharedFlow()

    private val declineClickFlow = MutableSharedFlow<RelationUserInfo>()
    val declineClicks = declineClickFlow.asSharedFlow()
    override fun isForViewType(
        item: DiffableListItem,
        items: List<DiffableListItem>,
        position: Int
    ): Boolean {
        // Returning true routes this item to this delegate for view creation and binding.
        return isNotificationItem(item, items, position)
    }

    override fun onBindViewHolder(
        item: DiffableListItem,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // These casts depend on isNotificationItem accepting only NotificationListItem.Item and on
        // onCreateViewHolder returning a NotificationItemViewHolder. A mismatch would throw
        // ClassCastException.
        bindNotificationItem(item as NotificationListItem.Item, holder as NotificationItemViewHolder, payloads)
    }

    protected open fun isNotificationItem(
        item: DiffableListItem,
        items: List<DiffableListItem>,
        position: Int
    ): Boolean {
        return item is NotificationListItem.Item
    }

    protected open fun bindNotificationItem(
        item: NotificationListItem.Item,
        holder: NotificationItemViewHolder,
        payloads: List<Any>
    ) {
        // Payloads are passed in, but this binding always redraws the whole row through bind.
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): NotificationItemViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_notification_list_item, parent, false)
            .let {
                // Every holder receives the same three flows together with the adapter's lifecycle
                // scope, so events from all rows merge into the public flows.
                NotificationItemViewHolder(it, lifecycleCoroutineScope, openClickFlow, acceptClickFlow, declineClickFlow)
            }
    }

}
