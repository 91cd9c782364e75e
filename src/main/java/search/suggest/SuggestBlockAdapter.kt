/*
 * Renders SearchRootItem.SuggestBlock rows and turns taps on them into a shared flow. Each new
 * view holder gets a callback that launches a coroutine in the lifecycle scope to emit the tapped
 * block, because emit suspends and the click callback cannot.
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

class SuggestBlockAdapter(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AbsListItemAdapterDelegate<SearchRootItem.SuggestBlock, DiffableListItem, SuggestBlockViewHolder>() {

    /**
     * Created with no replay and no buffer, so a tap emitted while nothing collects clicks is
     * dropped.
     */
    private val clickEvents = MutableSharedFlow<SearchRootItem.SuggestBlock>()

    /**
     * Read-only view, so outside code can collect but not emit.
     */
    val clicks = clickEvents.asSharedFlow()

    /**
     * Claims only block items, leaving list items to SuggestListAdapter.
     */
    override fun isForViewType(item: DiffableListItem, items: List<DiffableListItem>, index: Int): Boolean
            = item is SearchRootItem.SuggestBlock

    override fun onBindViewHolder(item: SearchRootItem.SuggestBlock, holder: SuggestBlockViewHolder, payloads: List<Any?>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SuggestBlockViewHolder {
        return LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_view_suggest_block, parent, false)
            .let { SuggestBlockViewHolder(it, lifecycleCoroutineScope) { block ->
                lifecycleCoroutineScope.launch {
                    clickEvents.emit(block)
                }
            } }
    }

}
