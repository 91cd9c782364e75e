/*
 * Adapter delegate that claims FollowRequests items in a list of DiffableListItem, inflates their
 * rows and binds them through FollowRequestViewHolder. Every holder it creates gets the same
 * private click flow, and the adapter exposes that flow read-only as clicks. One collector
 * therefore hears taps from any follow-request row.
 */
package app.notifications.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.notifications.NotificationListItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class FollowRequestsAdapter(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AbsListItemAdapterDelegate<DiffableListItem, DiffableListItem, RecyclerView.ViewHolder>() {

    /**
     * There is one flow per adapter instance. Because it carries Unit, collectors learn only that
     * a tap happened, not which row was tapped.
     */
    private val clickFlow = MutableSharedFlow<Unit>()
    val clicks = clickFlow.asSharedFlow()

    override fun isForViewType(
        item: DiffableListItem,
        items: List<DiffableListItem>,
        position: Int
    ): Boolean {
        // Returning true routes this item to this delegate for view creation and binding.
        return isFollowRequest(item, items, position)
    }

    override fun onBindViewHolder(
        item: DiffableListItem,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // These casts rely on isForViewType accepting only FollowRequests and on
        // onCreateViewHolder producing a FollowRequestViewHolder. A mismatch would throw
        // ClassCastException.
        bindFollowRequest(item as NotificationListItem.FollowRequests, holder as FollowRequestViewHolder, payloads)
    }

    protected open fun isFollowRequest(
        item: DiffableListItem,
        items: List<DiffableListItem>,
        position: Int
    ): Boolean {
        return item is NotificationListItem.FollowRequests
    }

    protected open fun bindFollowRequest(
        item: NotificationListItem.FollowRequests,
        holder: FollowRequestViewHolder,
        payloads: List<Any>
    ) {
        // Payloads are passed in, but this binding always redraws the whole row through bind.
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): FollowRequestViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_follow_requests, parent, false)
            .let {
                // The holder subscribes to its own clicks in lifecycleCoroutineScope as soon as it
                // is constructed.
                FollowRequestViewHolder(it, lifecycleCoroutineScope, clickFlow)
            }
    }

}
