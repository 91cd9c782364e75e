/*
 * Holds the views of one article card; the inflated root is cast straight to CardView, so the
 * layout root must be one.
 */
package app.articles

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.ArticleCard

class ArticleCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardView: CardView = itemView as CardView
    val imageView: ImageView = itemView.findViewById(R.id.image)
    val titleView: TextView = itemView.findViewById(R.id.title)
    /**
     * Set by each bind and read by the click listener.
     */
    var card: ArticleCard? = null
}
