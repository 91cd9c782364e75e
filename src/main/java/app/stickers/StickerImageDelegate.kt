/*
 * Recognises sticker image items, inflates their cells and binds them. Every view holder it
 * creates shares one flow, so taps from any cell reach the single stickerClicks stream.
 */
package app.stickers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterDelegate
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem.StickerImageItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class StickerImageDelegate(private val lifecycleScope: LifecycleCoroutineScope): AdapterDelegate() {

    /**
     * With no replay and no buffer, emit suspends until each collector takes the value. Taps made
     * while nobody collects are dropped.
     */
    private val stickerClickFlow = MutableSharedFlow<StickerImageItem>()
    val stickerClicks = stickerClickFlow.asSharedFlow()

    /**
     * The cast assumes every list entry is a DiffableListItem; any other type throws here instead
     * of returning false.
     */
    override fun isForItem(item: Any, items: MutableList<out Any>, position: Int): Boolean =
        isStickerImageItem(item as DiffableListItem, items, position)

    override fun bindItemView(item: Any, viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        bindStickerImageItem(item as StickerImageItem, viewHolder as StickerImageViewHolder, payloads)
    }

    protected fun isStickerImageItem(item: DiffableListItem, items: List<Any>?, position: Int): Boolean =
        item is StickerImageItem

    protected fun bindStickerImageItem(item: StickerImageItem, viewHolder: StickerImageViewHolder, payloads: MutableList<Any>) {
        viewHolder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): StickerImageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.vh_sticker_image, parent, false)
        // Each holder gets the lifecycle scope to collect its clicks in and the mutable flow to
        // emit into.
        return StickerImageViewHolder(view, lifecycleScope, stickerClickFlow)
    }
}
