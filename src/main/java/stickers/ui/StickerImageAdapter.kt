/*
 * Feeds Glide's list preloader with the image to fetch for each list position, using a square size
 * taken from the sticker photo dimension. Only sticker image items yield an Image, and the list
 * must be set through setItems before preloading finds anything.
 */
package stickers.ui

import android.content.Context
import app.helpers.ImageUtils.buildResizedUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem
import app.articles.DiffableListItem as ListItem

class StickerImageAdapter(private val context: Context) : ListPreloader.PreloadModelProvider<Image> {

    private var items: List<ListItem> = emptyList()

    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.sticker_photo_size)

    override fun getPreloadItems(position: Int): List<Image> {
        // Positions outside the current list give an empty list, so the preloader skips them.
        val item = items.getOrNull(position) ?: return ArrayList()

        return when (item) {
            is StickerItem.StickerImageItem -> mutableListOf(item.image)
            else -> ArrayList()
        }
    }

    override fun getPreloadRequestBuilder(item: Image): RequestBuilder<*>? {
        // An image with no full URL yields null, so no request is started for it.
        if (item.fullUrl.isNullOrBlank()) return null
        val url_mark = buildResizedUrl(item, imageSize, imageSize, context)
        return Glide.with(context).load(url_mark)
    }

    fun setItems(newItems: List<ListItem>?) {
        // A null list becomes empty. A copy is stored, so later changes to the caller's list do
        // not reach the preloader.
        this.items = newItems?.toList() ?: emptyList()
    }
}
