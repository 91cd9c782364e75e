package delegates

import androidx.recyclerview.widget.RecyclerView
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate

/**
 * Delegate of a list of diffable items; subclasses pick their rows in isForViewType and bind them
 * with their own view holders.
 */
abstract class ListItemDelegate :
    AbsListItemAdapterDelegate<DiffableListItem, DiffableListItem, RecyclerView.ViewHolder>()
