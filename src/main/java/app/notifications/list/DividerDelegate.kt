/*
 * Adapter delegate for divider rows in the notifications list. It claims any list item that is a
 * Divider and inflates the divider layout into a DividerViewHolder. It hands each bound Divider to
 * the holder's bind and ignores payloads, so every rebind redraws the title in full.
 */
package app.notifications.list

import android.view.LayoutInflater
import android.view.ViewGroup
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.notifications.NotificationListItem.Divider

class DividerDelegate : AbsListItemAdapterDelegate<Divider, DiffableListItem, DividerViewHolder>() {

    override fun isForViewType(
        item: DiffableListItem,
        items: List<DiffableListItem>,
        position: Int
    ): Boolean = item is Divider

    override fun onCreateViewHolder(parent: ViewGroup): DividerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_divider, parent, false)
        return DividerViewHolder(view)
    }

    override fun onBindViewHolder(
        item: Divider,
        holder: DividerViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }
}
