/*
 * Pack tab entry with an image and a selection flag; isRecent matches the same fixed id that
 * StickerItem checks.
 */
package com.dorriren.preggie.domain.models.chat.stickers

import android.os.Parcelable
import androidx.compose.runtime.Immutable
import com.dorriren.preggie.data.model.Image
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
@Immutable
data class StickerPackTabItem(
    val itemId: String,
    val title: String,
    val image: Image,
    val isSelected : Boolean,
) : Parcelable, Serializable {
    fun isRecent() = itemId == "RECENT_ID"
}
