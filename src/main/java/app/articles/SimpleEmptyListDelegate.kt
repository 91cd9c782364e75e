/*
 * Matches UniqueItem rows and shows them with a fixed inflated layout; binding does nothing, so
 * all content comes from that layout.
 */
package app.articles

import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.AdapterDelegate
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R

class SimpleEmptyListDelegate : AdapterDelegate() {
    override fun isForItem(
            item: Any,
            items: MutableList<out Any>,
            position: Int
    ): Boolean = matchesItem(item as DiffableListItem, items, position)

    override fun bindItemView(
            item: Any,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) = bindItem(item as UniqueItem, holder as UniqueItemViewHolder, payloads)

    protected open fun matchesItem(item: DiffableListItem, items: MutableList<out Any>, position: Int): Boolean {
        return item is UniqueItem
    }

    protected open fun bindItem(item: UniqueItem, holder: UniqueItemViewHolder, payloads: MutableList<Any>) {
        //nothing
    }

    /**
     * Inflated against the parent for its layout params but not attached, since RecyclerView
     * attaches it itself.
     */
    override fun createViewHolder(parent: ViewGroup): UniqueItemViewHolder =
            UniqueItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.simple_empty_list_item, parent, false))
}
