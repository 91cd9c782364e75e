/*
 * Shows article cards in a horizontal nested list inside one outer row. Each holder owns its own
 * ArticleCardAdapter, which is wired once with a layout manager, an edge spacing decoration and a
 * snap helper; bindCards only swaps the adapter's list.
 */
package app.articles

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ImagePagerSnapHelper
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.ArticleCard
import com.dorriren.preggie.util.DimensionUtils
import com.dorriren.preggie.widget.ChildHorizontalRecyclerView
import list.decoration.EdgeSpacingDecoration

class ArticleCardsViewHolder(itemView: View, private val listener: ArticleClickListener) : RecyclerView.ViewHolder(itemView) {
    private val adapter = ArticleCardAdapter(itemView.context, listener)
    private val recyclerView: ChildHorizontalRecyclerView = itemView.findViewById(R.id.recycler_view)
    private val spacing = itemView.resources.getDimensionPixelSize(R.dimen.profile_article_default_horizontal_spacing)
    private val decorationSpacing = DimensionUtils.dpToPx(6, itemView.context)

    /**
     * Runs once per holder, so the decoration and snap helper are added only once and not again on
     * every bind.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(EdgeSpacingDecoration(spacing, decorationSpacing, spacing))
        recyclerView.adapter = adapter
        ImagePagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    fun bindCards(cards: List<ArticleCard>) {
        adapter.cards = cards
        // Rebinds every card, which also rotates the adapter's palette once for each card without
        // a color.
        adapter.notifyDataSetChanged()
    }
}
