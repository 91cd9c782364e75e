/*
 * Wraps a list of ArticleCard objects so it can be parcelled. The writer stores the count and then
 * each card, and the reader uses that count to rebuild the list card by card.
 */
package com.dorriren.preggie.domain.models.profile

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.domain.models.ArticleCard
import java.io.Serializable

data class ArticleCards(
    val articleCards: List<ArticleCard>
) : Parcelable, Serializable
{
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(articleCards.size)
        articleCards.forEach { card -> card.writeToParcel(this, flags) }
    }

    companion object CREATOR : Parcelable.Creator<ArticleCards> {
        override fun createFromParcel(parcel: Parcel): ArticleCards {
            val itemsSize = parcel.readInt()

            // An empty list writes only a zero count, so it comes back as an empty list.
            return ArticleCards(List(itemsSize) { ArticleCard.CREATOR.createFromParcel(parcel) })
        }

        override fun newArray(size: Int) = arrayOfNulls<ArticleCards>(size)
    }
}
