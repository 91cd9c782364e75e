/*
 * Holds one pack title cell and writes the item's title into it.
 */
package app.stickers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem.StickerPackTitleItem

class StickerPackTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Throws ClassCastException at creation if the root view isn't a TextView.
     */
    private val titleView = itemView as TextView

    fun bind(item: StickerPackTitleItem) {
        titleView.text = item.title
    }
}
