/*
 * Adapts the list-based AdapterDelegates contract to per-item calls: each override picks
 * items[position] and forwards it to the abstract form, with the payloads when binding.
 */
package app.delegates

import androidx.recyclerview.widget.RecyclerView
import app.articles.DiffableListItem

/**
 * Delegate of a list of diffable items that looks at one item at a time: subclasses say which
 * items they draw, create their view holder and bind an item to it.
 */
abstract class AdapterDelegate : com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<DiffableListItem>>() {

    /**
     * The list and position are passed along with the item.
     */
    abstract fun isForViewType(item: Any, items: List<*>, position: Int): Boolean

    abstract fun onBindViewHolder(item: Any, viewHolder: RecyclerView.ViewHolder, payloads: List<Any>)

    override fun isForViewType(items: List<DiffableListItem>, position: Int): Boolean =
        isForViewType(items[position], items, position)

    override fun onBindViewHolder(
        items: List<DiffableListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        // payloads is passed as is; an empty list means a full bind.
        onBindViewHolder(items[position], holder, payloads)
    }
}
