/*
 * Turns FollowRequest list items into rows for a delegation adapter and exposes three click
 * streams from those rows. createViewHolder inflates the row and gives each holder the three
 * MutableSharedFlow instances this delegate owns. Every holder therefore emits into the same
 * streams, which callers read through the read-only userClicks, approveClicks and declineClicks.
 */
package app.ui.followrequest

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterDelegate
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.follow.FollowRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class FollowRequestDelegate(
    private val currentUserId: String,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
) : AdapterDelegate() {

    /**
     * Shared by all holders this delegate creates. With no replay, a value emitted while nobody
     * collects is dropped.
     */
    private val userClicksFlow = MutableSharedFlow<FollowRequest>()
    val userClicks = userClicksFlow.asSharedFlow()
    private val approveClicksFlow = MutableSharedFlow<FollowRequest>()
    val approveClicks = approveClicksFlow.asSharedFlow()
    private val declineClicksFlow = MutableSharedFlow<FollowRequest>()
    val declineClicks = declineClicksFlow.asSharedFlow()

    override fun bindItemView(item: Any, viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        bindFollowRequest(item as FollowRequest, viewHolder as FollowRequestViewHolder, payloads)
    }

    /**
     * Casts each item to DiffableListItem, so every item the adapter checks must be one.
     * Subclasses can override isFollowRequest to change which items match.
     */
    override fun isForItem(
        item: Any,
        items: MutableList<out Any>,
        position: Int
    ) = isFollowRequest(item as DiffableListItem, items, position)

    override fun createViewHolder(parent: ViewGroup): FollowRequestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.follow_request_holder, parent, false
        )
        return FollowRequestViewHolder(
            currentUserId = currentUserId,
            view = view,
            lifecycleCoroutineScope = lifecycleCoroutineScope,
            userClicksFlow = userClicksFlow,
            approveClicksFlow = approveClicksFlow,
            declineClicksFlow = declineClicksFlow
        )
    }

    /**
     * Payloads are ignored, so a partial rebind does the same full bind.
     */
    protected open fun bindFollowRequest(item: FollowRequest, holder: FollowRequestViewHolder, payloads: List<Any?>)
        = holder.bind(item)

    protected open fun isFollowRequest(model: DiffableListItem, items: List<Any>, position: Int): Boolean = model is FollowRequest
}
