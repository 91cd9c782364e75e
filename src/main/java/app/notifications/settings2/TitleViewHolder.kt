/*
 * Shows a section title by copying the item's text and enabled flag onto the root TextView.
 */
package app.notifications.settings2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The cast fails at construction unless the layout root is a TextView.
     */
    private val titleView: TextView = view as TextView

    fun bind(item: NotificationSetting.Title){
        titleView.text = item.text
        titleView.isEnabled = item.isEnabled
    }
}
