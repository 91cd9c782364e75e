/*
 * Adapter delegate that claims ThanksItem.InitialLoader entries in the thanks list and gives them
 * an InitialLoaderViewHolder over the view_initial_loader layout.
 */
package app.thanks

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as AdapterDelegate
import android.view.LayoutInflater
import android.view.ViewGroup
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem

class InitialLoaderDelegate :
    AdapterDelegate<ThanksItem.InitialLoader, DiffableListItem, InitialLoaderViewHolder>() {
    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean {
        return item is ThanksItem.InitialLoader
    }

    override fun onCreateViewHolder(parent: ViewGroup): InitialLoaderViewHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself; parent only
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_initial_loader, parent, false)
        return InitialLoaderViewHolder(view)
    }

    /**
     * There is nothing to bind, because the loader row shows no item data.
     */
    override fun onBindViewHolder(
        item: ThanksItem.InitialLoader,
        holder: InitialLoaderViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
