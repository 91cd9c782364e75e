/*
 * Turns a nullable list of ArticleCard objects into card views: each bind sets the title, a
 * background color and a Glide image, and a click passes the bound card to the listener. Cards
 * without a color draw from one palette that is rotated on every bind, so their colors follow bind
 * order, not position.
 */
package app.articles

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helpers.ImageUtils
import com.bumptech.glide.Glide
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.ArticleCard

class ArticleCardAdapter(
    private val context: Context,
    private val listener: ArticleClickListener
) : RecyclerView.Adapter<ArticleCardViewHolder>() {

    var cards: List<ArticleCard>? = null
    private val colors = mutableListOf(
        Color.parseColor("#F2E5DD"),
        Color.parseColor("#E5C6CE"),
        Color.parseColor("#D9C7DD"),
        Color.parseColor("#D5E7E3"),
        Color.parseColor("#CED9E0")
    )
    /**
     * Twice the dimension size, so a 100 px dimension requests a 200 px wide image.
     */
    private val imageWidth = context.resources.getDimensionPixelSize(R.dimen.profile_article_image_width) * 2
    private val imageHeight = context.resources.getDimensionPixelSize(R.dimen.profile_article_image_height) * 2

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleCardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.article_card_item, parent, false)
        val holder = ArticleCardViewHolder(view)
        // Set once per holder and reads holder.card only at click time, so a recycled holder
        // reports the card it currently shows.
        view.setOnClickListener { holder.card?.let { card -> listener.onArticleClicked(card) } }
        return holder
    }

    override fun onBindViewHolder(holder: ArticleCardViewHolder, position: Int) {
        // Cleared first so that an out-of-range position leaves no stale card for a click to
        // report.
        holder.card = null
        val card = cards?.getOrNull(position) ?: return
        holder.card = card
        holder.titleView.text = card.title
        // Cards without their own color take the next palette color, which then rotates to the end
        val cardColor = card.backgroundColor ?: colors[0].also {
            colors.removeAt(0)
            colors += it
        }
        holder.cardView.setCardBackgroundColor(cardColor)
        Glide
                .with(holder.itemView)
                .load(ImageUtils.buildResizedUrl(card.image, imageWidth, imageHeight, context))
                .into(holder.imageView)
    }
}
