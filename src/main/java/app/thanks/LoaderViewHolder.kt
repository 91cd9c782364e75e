/*
 * Plain holder for a loader row; it binds no data.
 */
package app.thanks

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
