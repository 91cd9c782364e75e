/*
 * Adapter delegate that matches ThanksItem.Footer, inflates item_thanks_footer, and binds nothing.
 * The row is static, so the item and payloads are ignored and any FooterViewHolder is reused
 * without change.
 */
package app.thanks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import app.articles.DiffableListItem

class FooterDelegate: AbsListItemAdapterDelegate<ThanksItem.Footer, DiffableListItem, FooterViewHolder>() {

    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean =
        item is ThanksItem.Footer

    override fun onBindViewHolder(item: ThanksItem.Footer, holder: FooterViewHolder, payloads: MutableList<Any>) {
        // The footer has nothing to bind
    }

    /**
     * The view is inflated without attaching, so the RecyclerView can add it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): FooterViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_thanks_footer, parent, false)
        return FooterViewHolder(view)
    }

}
