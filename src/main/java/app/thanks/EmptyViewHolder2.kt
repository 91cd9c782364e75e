/*
 * View holder that puts the empty-state message into a single TextView.
 */
package app.thanks

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem

class EmptyViewHolder2(view: View): RecyclerView.ViewHolder(view) {

    private val text: TextView = view.findViewById(R.id.textView)

    fun bind(item: ThanksItem.Empty) {
        // With a login present, it fills the string resource's format argument; with none, the
        // resource is used as is.
        text.text = if (item.login == null) {
            itemView.context.getString(item.textRes)
        } else {
            itemView.context.getString(item.textRes, item.login)
        }
    }

}
