/*
 * Holds a divider row's title TextView, looked up once when the holder is created. Each bind sets
 * its text from string resources, so a recycled holder always names the section of its current
 * item.
 */
package app.notifications.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.notifications.NotificationListItem.Divider

class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleText = view.findViewById<TextView>(R.id.divider_title)

    /**
     * isRecent picks the "recent" string and the other case picks "earlier".
     */
    fun bind(item: Divider) {
        val text = if (item.isRecent) {
            itemView.resources.getString(R.string.notifications_recent)
        } else {
            itemView.resources.getString(R.string.notifications_earlier)
        }
        titleText.text = text
    }
}
