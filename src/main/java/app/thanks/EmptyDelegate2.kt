/*
 * Adapter delegate that matches ThanksItem.Empty entries, inflates item_thanks_empty for them, and
 * hands each item to EmptyViewHolder2 to fill in the text. It has no state and no flows, unlike
 * the delegates that take a lifecycle scope.
 */
package app.thanks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import app.articles.DiffableListItem

class EmptyDelegate2: AbsListItemAdapterDelegate<ThanksItem.Empty, DiffableListItem, EmptyViewHolder2>() {

    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean =
        item is ThanksItem.Empty

    override fun onBindViewHolder(item: ThanksItem.Empty, holder: EmptyViewHolder2, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): EmptyViewHolder2 {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the RecyclerView attaches the view itself.
        val view = inflater.inflate(R.layout.item_thanks_empty, parent, false)
        return EmptyViewHolder2(view)
    }

}
