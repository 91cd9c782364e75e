/*
 * Shows exactly one row in a RecyclerView. It inflates the subtitle layout into a
 * SubtitleViewHolder and writes the subtitle string into its text view on bind.
 */
package app.ui.subtitle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R

class SubtitleAdapter(var subtitle: String) : RecyclerView.Adapter<SubtitleViewHolder>() {
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_subtitle, parent, false)
        return SubtitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) = bindSubtitle(holder, position)

    private fun bindSubtitle(holder: SubtitleViewHolder, position: Int) {
        // Position is ignored because there is only one row, and the property is read at bind
        // time, so a reassigned subtitle appears on the next bind.
        holder.textView.text = subtitle
    }
}
