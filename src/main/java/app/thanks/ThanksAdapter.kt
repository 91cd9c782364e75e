/*
 * List adapter for the thanks screen. It diffs new lists with FeedItemDiffCallback off the main
 * thread and sends each entry to the first registered delegate whose type check accepts it. The
 * header, buttons and item delegates can be passed in and otherwise default to instances built on
 * the given lifecycle scope. The adapter re-exposes their flows so one object serves as the
 * screen's single event source.
 */
package app.thanks

import app.articles.DiffableListItem
import app.articles.FeedItemDiffCallback
import androidx.lifecycle.LifecycleCoroutineScope
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

class ThanksAdapter(
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    headerDelegate: HeaderDelegate = HeaderDelegate(lifecycleCoroutineScope),
    buttonsDelegate: ButtonsDelegate = ButtonsDelegate(lifecycleCoroutineScope),
    itemDelegate: ItemDelegate = ItemDelegate(lifecycleCoroutineScope)
) : AsyncListDifferDelegationAdapter<DiffableListItem>(
    FeedItemDiffCallback(),
    headerDelegate,
    buttonsDelegate,
    itemDelegate,
    FooterDelegate(),
    InitialLoaderDelegate(),
    LoaderDelegate(),
    EmptyDelegate2()
) {

    /**
     * These point at whichever delegates were passed to the constructor, so an injected delegate's
     * flows are the ones exposed here.
     */
    val headerFlow = headerDelegate.headerFlow
    val buttonsSortFlow = buttonsDelegate.sortFlow
    val buttonsTypeFlow = buttonsDelegate.typeFlow
    val itemFlow = itemDelegate.clickEvents

}
