/*
 * Renders SearchRootItem.SuggestList rows and forwards the tapped suggestion text into a shared
 * flow. Each holder gets a callback that launches in the lifecycle scope, so the suspending emit
 * can be called from a plain click.
 */
package search.suggest

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.search.root.SearchRootItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SuggestListAdapter(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AbsListItemAdapterDelegate<SearchRootItem.SuggestList, DiffableListItem, SuggestListViewHolder>() {

    /**
     * No replay or buffer: text tapped while nothing collects is dropped.
     */
    private val clickEvents = MutableSharedFlow<String>()

    val clicks = clickEvents.asSharedFlow()

    /**
     * Claims only list items, so blocks go to SuggestBlockAdapter.
     */
    override fun isForViewType(item: DiffableListItem, items: List<DiffableListItem>, index: Int): Boolean
            = item is SearchRootItem.SuggestList

    override fun onBindViewHolder(item: SearchRootItem.SuggestList, holder: SuggestListViewHolder, payloads: List<Any?>) {
        holder.bind(item)
    }

    /**
     * The holder receives only the click callback. Unlike the block holder, it gets no scope of
     * its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup): SuggestListViewHolder =
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_view_suggest_list, parent, false)
            .let { SuggestListViewHolder(it) { text ->
                lifecycleCoroutineScope.launch {
                    clickEvents.emit(text)
                }
            } }
}
