/*
 * Bare holder for a view that needs no fields or binding.
 */
package app.articles

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class UniqueItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
