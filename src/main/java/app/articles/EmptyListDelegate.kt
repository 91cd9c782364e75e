/*
 * Supplies the delegate for EmptyListItem rows: it selects them, creates a full-size
 * ErrorEmptyView holder and binds each item into it. Every holder it creates shares clickEvents,
 * so button and span click lambdas from any row arrive on clickFlow for a collector to run. When
 * lifecycleOwner is null, holders get no coroutine scope.
 */
package app.articles

import android.view.ViewGroup
import adapter.AdapterDelegate
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.widget.errorview.ErrorEmptyView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class EmptyListDelegate(
        private val lifecycleOwner: LifecycleCoroutineScope? = null
) : AdapterDelegate() {
    override fun isForItem(
            item: Any,
            items: MutableList<out Any>,
            position: Int
    ): Boolean = matchesItem(item as DiffableListItem, items, position)

    override fun bindItemView(
            item: Any,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) = bindEmptyItem(item as EmptyListItem, holder as EmptyListViewHolder, payloads)

    protected open fun matchesItem(item: DiffableListItem, items: MutableList<out Any>, position: Int): Boolean {
        return item is EmptyListItem
    }

    protected open fun bindEmptyItem(item: EmptyListItem, holder: EmptyListViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    /**
     * Created with no replay and no buffer, so a lambda emitted while nothing collects clickFlow
     * is dropped.
     */
    private val clickEvents = MutableSharedFlow<() -> Unit>()
    val clickFlow: SharedFlow<() -> Unit> = clickEvents.asSharedFlow()

    override fun createViewHolder(parent: ViewGroup): EmptyListViewHolder =
            ErrorEmptyView(parent.context).let {view ->
                view.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                EmptyListViewHolder(view, lifecycleOwner, clickEvents)
            }
}
