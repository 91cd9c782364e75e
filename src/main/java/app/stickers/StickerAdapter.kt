/*
 * Feeds a mixed list of sticker images, pack titles and empty-state rows into a RecyclerView,
 * diffing each new list off the main thread and exposing sticker taps as a flow.
 */
package app.stickers

import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import app.articles.EmptyListDelegate
import app.articles.FeedItemDiffCallback
import app.articles.SimpleEmptyListDelegate

class StickerAdapter(
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    stickerItemDelegate: StickerImageDelegate = StickerImageDelegate(lifecycleCoroutineScope)
) : AsyncListDifferDelegationAdapter<DiffableListItem>(
    FeedItemDiffCallback(),
    stickerItemDelegate,
    StickerPackTitleDelegate(),
    EmptyListDelegate(),
    SimpleEmptyListDelegate()
) {
    /**
     * Taps come from whichever image delegate was passed in, so a custom delegate must be the one
     * that emits them.
     */
    val stickerClicks = stickerItemDelegate.stickerClicks

    companion object
}
