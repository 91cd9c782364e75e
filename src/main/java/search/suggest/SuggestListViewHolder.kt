/*
 * Shows a titled group of chips, one per suggestion string, and reuses chips across binds. bind
 * grows or shrinks the ChipGroup to the suggestion count, then rewrites every chip's text. Each
 * chip's click reads its suggestion by the fixed index it was added at, from the list of the
 * latest bind.
 */
package search.suggest

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.search.root.SearchRootItem
import com.dorriren.preggie.util.DimensionUtils
import kotlin.math.min

class SuggestListViewHolder(
    view: View,
    private val click: (String) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Read at click time, so a reused chip reports text from the most recently bound list.
     */
    private var suggestList: SearchRootItem.SuggestList? = null

    private val titleView: TextView
    private val chipGroup: ChipGroup

    init {
        titleView = view.findViewById(R.id.suggestListTitle)
        chipGroup = view.findViewById(R.id.suggestListGroup)
    }

    fun bind(item: SearchRootItem.SuggestList) {
        suggestList = item

        titleView.text = item.title
        // Add or remove chips so that there is one chip per suggest
        val chipCount = chipGroup.childCount
        val itemsCount = item.suggests.size
        if (itemsCount > chipCount) {
            for (i in 0 until itemsCount - chipCount) {
                val chip = Chip(itemView.context).apply {
                    id = View.generateViewId()
                    setTextColor(ContextCompat.getColor(itemView.context, R.color.hint_color))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    shapeAppearanceModel = ShapeAppearanceModel
                        .builder()
                        .setAllCornerSizes(DimensionUtils.dpToPx(8, itemView.context).toFloat())
                        .build()
                    setChipBackgroundColor(
                        ContextCompat.getColorStateList(
                            itemView.context, R.color.white_ripple)
                    )
                    textEndPadding = DimensionUtils.dpToPx(12, itemView.context).toFloat()
                    textStartPadding = DimensionUtils.dpToPx(12, itemView.context).toFloat()
                    chipMinHeight = DimensionUtils.dpToPx(38, itemView.context).toFloat()
                }
                // Taken before addView, so it equals the new chip's position. For example, 2 chips
                // and 4 suggests add chips that keep indices 2 and 3 for their whole life.
                val oldCount = chipGroup.childCount
                chipGroup.addView(chip)
                chip.setOnClickListener {
                    onChipClicked(oldCount, it)
                }
            }
        } else if (itemsCount < chipCount) {
            // Removes from the end. With 5 chips and 3 suggests, indices 4 then 3 go, so the
            // remaining chips keep the positions their listeners captured.
            for (i in 0 until chipCount - itemsCount) {
                val removeIndex = chipCount - 1 - i
                chipGroup.removeViewAt(removeIndex)
            }
        }
        // After the resize both counts match, so every chip gets text and none reads past the
        // list.
        val updateIndex = min(itemsCount, chipGroup.childCount)
        for (i in 0 until updateIndex) {
            (chipGroup.getChildAt(i) as Chip).text = item.suggests[i]
        }
    }

    private fun onChipClicked(index: Int, chip: View) {
        suggestList?.let { item ->
            item.suggests?.let { suggests ->
                if (suggests.size > index) {
                    click(suggests[index])
                }
            }
        }
    }

}
