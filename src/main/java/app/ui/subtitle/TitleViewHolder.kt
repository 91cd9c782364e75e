/*
 * Holds a title row view and resolves its title text view once, when constructed.
 */
package app.ui.subtitle

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById<TextView>(R.id.title)
}
