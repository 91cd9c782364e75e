/*
 * Shows a single title row in a RecyclerView and reports the row's window attachment to a
 * TitleListener. Each created row view gets an attach listener: leaving the window passes the
 * title to onTitleChanged, and joining the window calls onTitleCleared.
 */
package app.ui.subtitle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R

class TitleAdapter(var title: String, val listener: TitleListener) : RecyclerView.Adapter<TitleViewHolder>() {
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_title, parent, false)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                // The title is read when the event fires, so a reassigned title is the value that
                // gets reported.
                listener.onTitleChanged(title)
            }

            override fun onViewAttachedToWindow(v: View) {
                listener.onTitleCleared()
            }
        })
        return TitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) = bindTitle(holder, position)

    private fun bindTitle(holder: TitleViewHolder, position: Int) {
        holder.textView.text = title
    }

}
