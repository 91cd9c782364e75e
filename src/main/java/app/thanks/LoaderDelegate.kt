/*
 * Supplies the paging loader row: isForViewType claims each ThanksItem.Loader by type alone, and
 * onCreateViewHolder inflates its layout into a LoaderViewHolder.
 */
package app.thanks

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate as AdapterDelegate
import android.view.LayoutInflater
import android.view.ViewGroup
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem

/**
 * Shows the paging loader row at the end of the list. It has nothing to bind.
 */
class LoaderDelegate :
    AdapterDelegate<ThanksItem.Loader, DiffableListItem, LoaderViewHolder>() {
    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean {
        return item is ThanksItem.Loader
    }

    override fun onCreateViewHolder(parent: ViewGroup): LoaderViewHolder {
        // Passing parent with false gives the row its layout params without attaching it, since
        // RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_thanks_loader, parent, false)
        return LoaderViewHolder(view)
    }

    /**
     * Payloads are ignored, so every Loader item shows the layout unchanged.
     */
    override fun onBindViewHolder(
        item: ThanksItem.Loader,
        holder: LoaderViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
