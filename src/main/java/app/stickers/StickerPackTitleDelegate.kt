/*
 * Matches sticker pack title items by type, inflates a text cell for them and sets the title on
 * bind. Payloads are ignored, so every rebind rewrites the whole text.
 */
package app.stickers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterDelegate
import app.articles.DiffableListItem
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem.StickerPackTitleItem

class StickerPackTitleDelegate: AdapterDelegate() {
    /**
     * The item is cast to DiffableListItem first, so a list entry of any other type throws instead
     * of returning false.
     */
    override fun isForItem(item: Any, items: MutableList<out Any>, position: Int): Boolean =
        isStickerPackTitleItem(item as DiffableListItem, items, position)

    override fun bindItemView(item: Any, viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        bindStickerPackTitleItem(item as StickerPackTitleItem, viewHolder as StickerPackTitleViewHolder, payloads)
    }

    protected fun isStickerPackTitleItem(item: DiffableListItem, items: List<Any>?, position: Int): Boolean =
        item is StickerPackTitleItem

    protected fun bindStickerPackTitleItem(item: StickerPackTitleItem, viewHolder: StickerPackTitleViewHolder, payloads: MutableList<Any>) {
        viewHolder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): StickerPackTitleViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.vh_sticker_pack_title, parent, false)
        // The inflated layout's root must be a TextView, because the view holder casts it.
        return StickerPackTitleViewHolder(view)
    }
}
