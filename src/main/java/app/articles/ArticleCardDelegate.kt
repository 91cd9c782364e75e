/*
 * Binds a row whose item holds ArticleCards by handing its card list to an ArticleCardsViewHolder,
 * which shows the cards in a nested list.
 */
package app.articles

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.thanks.AdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.profile.ArticleCards

class ArticleCardDelegate(private val listener: ArticleClickListener) : AdapterDelegate<Any?, RecyclerView.ViewHolder>() {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Any?, position: Int, payloads: List<Any>?) {
        // These casts throw unless this delegate only receives ArticleCards items and holders it
        // created itself.
        bindArticleCards(holder as ArticleCardsViewHolder, item as ArticleCards, position, payloads)
    }

    fun bindArticleCards(holder: ArticleCardsViewHolder, item: ArticleCards, position: Int, payloads: List<Any>?) {
        // Position and payloads are unused, and each bind replaces the whole list.
        holder.bindCards(item.articleCards)
    }

    override fun createViewHolder(parent: ViewGroup): ArticleCardsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.article_cards_item, parent, false)
        return ArticleCardsViewHolder(view, listener)
    }
}
