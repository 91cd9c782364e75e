/*
 * Bridges the adapterdelegates4 delegate, which works on the whole list and a position, to an API
 * that takes one item. Each override looks up items[position] and passes it on. Subclasses
 * therefore only implement isForItem, createViewHolder and bindItemView.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.articles.DiffableListItem

/**
 * Delegate of a list of diffable items that looks at one item at a time: subclasses say which
 * items they draw, create their view holder and bind an item to it.
 */
abstract class AdapterDelegate : com.hannesdorfmann.adapterdelegates4.AdapterDelegate<List<DiffableListItem>>() {

    abstract fun isForItem(item: Any, items: MutableList<out Any>, position: Int): Boolean

    abstract fun bindItemView(item: Any, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>)

    abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * The list is cast so subclasses receive it as items of Any; the same list is passed, not a
     * copy.
     */
    override fun isForViewType(items: List<DiffableListItem>, position: Int): Boolean =
        isForItem(items[position], items as MutableList<out Any>, position)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    override fun onBindViewHolder(
        items: List<DiffableListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        // Payloads pass through unchanged, so subclasses can do partial binds.
        bindItemView(items[position], holder, payloads)
    }
}
