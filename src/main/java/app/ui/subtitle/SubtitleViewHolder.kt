/*
 * Holds a subtitle row view and looks up its text view once, at construction.
 */
package app.ui.subtitle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R

class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(R.id.subtitle)
}
