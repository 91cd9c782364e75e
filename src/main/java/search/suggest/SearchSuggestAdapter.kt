/*
 * Combines the block and list suggestion delegates into one diffing adapter. It passes each
 * delegate's click stream through, so callers collect taps on either row type from here.
 */
package search.suggest

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import app.articles.FeedItemDiffCallback
import com.dorriren.preggie.domain.models.search.root.SearchRootItem
import kotlinx.coroutines.flow.SharedFlow

class SearchSuggestAdapter constructor(lifecycleCoroutineScope: LifecycleCoroutineScope)
    : AsyncListDifferDelegationAdapter<DiffableListItem>(FeedItemDiffCallback()) {

    val blockClicks: SharedFlow<SearchRootItem.SuggestBlock>

    val listClicks: SharedFlow<String>

    init {
        val blockAdapter = SuggestBlockAdapter(lifecycleCoroutineScope)
        blockClicks = blockAdapter.clicks
        // addDelegate returns the delegates manager, so the list delegate is chained onto the same
        // manager as the block delegate.
        val delegates = delegatesManager.addDelegate(blockAdapter)

        val listAdapter = SuggestListAdapter(lifecycleCoroutineScope)
        listClicks = listAdapter.clicks
        delegates.addDelegate(listAdapter)
    }

}
