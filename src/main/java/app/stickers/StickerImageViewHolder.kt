/*
 * Shows one sticker image in a cell and reports taps on it. Clicks are wired once, when the holder
 * is created, and read whatever item is bound at tap time, so a recycled cell reports its latest
 * sticker.
 */
package app.stickers

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.collectThrottledClicks
import app.helpers.ImageUtils.buildResizedUrl
import com.bumptech.glide.Glide
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem.StickerImageItem
import kotlinx.coroutines.flow.MutableSharedFlow

class StickerImageViewHolder(itemView: View, lifecycleScope: LifecycleCoroutineScope, stickerClickedFlow: MutableSharedFlow<StickerImageItem>) :
    RecyclerView.ViewHolder(itemView) {

    private val stickerImage = itemView.findViewById<ImageView>(R.id.sticker_image)
    private val imageSize = itemView.resources.getDimensionPixelSize(R.dimen.sticker_small_image_size)
    /**
     * This smaller size is for the low-resolution preview Glide shows until the full image
     * arrives.
     */
    private val thumbnailSize = itemView.resources.getDimensionPixelSize(R.dimen.sticker_small_thumbnail_size)

    var currentItem: StickerImageItem? = null
        private set

    init {
        // Clicks on the image publish the currently bound sticker.
        stickerImage.collectThrottledClicks(lifecycleScope) {
            // A tap before the first bind emits nothing. Emitting suspends until collectors take
            // the item.
            currentItem?.let { stickerClickedFlow.emit(it) }
        }
    }

    fun bind(item: StickerImageItem) {
        // This is set before loading starts, so a tap during the image load already reports this
        // item.
        currentItem = item
        Glide.with(stickerImage)
            .load(buildResizedUrl(item.image, imageSize, imageSize, itemView.context))
            .thumbnail(
                Glide.with(itemView)
                    .load(buildResizedUrl(item.image, thumbnailSize, thumbnailSize, itemView.context))
            )
            .centerInside()
            .into(stickerImage)
    }
}
