/*
 * Turns a remote Article into an ArticleCard, filling a missing id, name or deeplink with an empty
 * string and a missing image with a default Image. A null article gives null, and the list
 * overload leaves such nulls out.
 */
package app.mapper

import android.graphics.Color
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.remote.answer.Article
import com.dorriren.preggie.domain.models.ArticleCard
import app.core.mapper.Mapper

class ArticleCardMapper: Mapper<Article, ArticleCard> {
    override fun map(item: Article?): ArticleCard? {
        if (item == null) {
            return null
        }

        return ArticleCard(
            itemId = item.id ?: "",
            title = item.shortName ?: "",
            backgroundColor = runCatching {
                // If parsing the color string throws, runCatching turns that into a null
                // background color instead of failing the whole card.
                Color.parseColor(item.mainBackgroundColor)
            }.getOrNull(),
            image = item.mainImage ?: Image(),
            deeplink = item.deeplink ?: ""
            )
    }

    override fun mapNotNull(item: Article?): ArticleCard {
        return super.mapNotNull(item)
    }

    // Items that map to null are left out of the result
    override fun map(items: List<Article?>?): List<ArticleCard> {
        return items?.mapNotNull { map(it) } ?: mutableListOf()
    }
}
