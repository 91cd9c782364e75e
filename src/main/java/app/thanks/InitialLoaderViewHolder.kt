/*
 * Plain holder for the initial loader row; it binds no data.
 */
package app.thanks

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class InitialLoaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
