/*
 * Adapter delegate for ThanksItem.Item rows. It inflates view_thanks_list_item, builds
 * ItemViewHolders that all share one click flow, and rebinds them through bindItem, so taps on any
 * row surface through clickEvents.
 */
package app.thanks

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as AdapterDelegate
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ItemDelegate(private val lifecycleScope: LifecycleCoroutineScope) :
    AdapterDelegate<ThanksItem.Item, DiffableListItem, ItemViewHolder>() {
    /**
     * The flow is created with no replay or buffer, so a click emitted while nobody collects
     * clickEvents is dropped, and emit suspends until the current collectors take it.
     */
    private val clickFlow = MutableSharedFlow<ThanksItem.Item>()
    val clickEvents = clickFlow.asSharedFlow()
    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean {
        return item is ThanksItem.Item
    }

    override fun onCreateViewHolder(parent: ViewGroup): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_thanks_list_item, parent, false)
        return ItemViewHolder(view, lifecycleScope, clickFlow)
    }

    override fun onBindViewHolder(item: ThanksItem.Item, holder: ItemViewHolder, payloads: MutableList<Any>) {
        holder.bindItem(item)
    }
}
