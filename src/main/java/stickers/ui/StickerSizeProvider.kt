/*
 * Reports the same square size, the sticker photo dimension in pixels, for every preloaded image,
 * matching the size the image adapter requests.
 */
package stickers.ui

import android.content.Context
import com.bumptech.glide.ListPreloader
import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.Image

class StickerSizeProvider(context: Context) : ListPreloader.PreloadSizeProvider<Image> {

    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.sticker_photo_size)

    override fun getPreloadSize(item: Image, adapterPosition: Int, itemPosition: Int): IntArray {
        return intArrayOf(imageSize, imageSize)
    }
}
