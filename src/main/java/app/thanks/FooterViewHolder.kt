/*
 * View holder for the static footer row; it holds only the view.
 */
package app.thanks

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(view: View): RecyclerView.ViewHolder(view)
