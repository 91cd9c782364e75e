/*
 * Holds an article card's id, title, optional background color, image and deeplink. It writes them
 * to a Parcel in a fixed field order, and CREATOR reads them back in that same order to rebuild
 * the card.
 */
package com.dorriren.preggie.domain.models

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.data.model.Image
import java.io.Serializable

data class ArticleCard(
    val itemId: String,
    val title: String,
    val backgroundColor: Int?,
    val image: Image,
    val deeplink: String,
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(itemId)
            writeString(title)
            // This must stay between title and image, because createFromParcel expects the flag
            // and color ints at exactly this position.
            writeBackgroundColor(this)
            writeParcelable(image, flags)
            writeString(deeplink)
        }
    }

    companion object CREATOR : Parcelable.Creator<ArticleCard> {
        override fun createFromParcel(parcel: Parcel): ArticleCard {
            with(parcel) {
                // Fields are read in the order writeToParcel wrote them. Each !! throws if a
                // string or the image came back null.
                return ArticleCard(
                    itemId = readString()!!,
                    title = readString()!!,
                    backgroundColor = createColorFromParcel(this),
                    image = readParcelable<Image>(ArticleCard::class.java.classLoader)!!,
                    deeplink = readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<ArticleCard?> {
            return arrayOfNulls(size)
        }

        private fun createColorFromParcel(parcel: Parcel): Int? {
            // The flag is read first, and the second int is consumed only when the flag is
            // nonzero. A null color therefore takes one int and a set color takes two.
            return if (parcel.readInt() == 0) null else parcel.readInt()
        }
    }

    // A presence flag (0 or 1) precedes the color value when it is set
    private fun writeBackgroundColor(parcel: Parcel) {
        val color = backgroundColor
        if (color == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(color)
        }
    }
}
