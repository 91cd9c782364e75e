/*
 * Sticker picker list items, either image stickers or pack header rows, exposing a shared id,
 * title and pack id for DiffableListItem diffing.
 */
package com.dorriren.preggie.domain.models.chat.stickers

import android.os.Parcelable
import androidx.compose.runtime.Immutable
import com.dorriren.preggie.data.model.Image
import app.articles.DiffableListItem
import kotlinx.parcelize.Parcelize

@Immutable
sealed class StickerItem(
    open val itemId: String,
    open val title: String,
) : Parcelable, DiffableListItem {

    abstract val packId: String

    @Parcelize
    data class StickerImageItem(
        override val itemId: String,
        override val title: String,
        val stickerPackId: String,
        val image: Image
    ) : StickerItem(itemId, title) {
        override val packId: String
            get() = stickerPackId
    }

    @Parcelize
    data class StickerPackTitleItem(
        override val itemId: String,
        override val title: String,
    ) : StickerItem(itemId, title) {
        /**
         * A header's own itemId serves as its pack id.
         */
        override val packId: String
            get() = itemId
    }

    /**
     * Recent is marked by a fixed itemId string.
     */
    fun isRecent() = itemId == "RECENT_ID"

    override fun getId(): String = itemId
    override fun getPayload(diffItem: DiffableListItem?): Nothing? = null

    /**
     * Uses the data-class hashCode, so any field change, image included, gives a new item hash.
     */
    override fun getItemHash(): Int = hashCode()
}
