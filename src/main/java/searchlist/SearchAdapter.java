/*
 * Serves rows from its own public items list instead of the superclass's storage, and adds three
 * view types to the superclass's. getItemViewType asks the superclass first and uses its own class
 * checks only when that returns -1.
 */
package searchlist;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.domain.models.search.SearchResultCounter;

import java.util.ArrayList;

import app.articles.PostListAdapter;

/**
 * Search results: posts and complained posts take the post view types (0 to 4), users 6, the
 * result counter 7 and the empty state 8. The screen replaces items and notifies the adapter
 * itself.
 */
public class SearchAdapter extends PostListAdapter {

    public ArrayList items = new ArrayList();

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A caller may set the public field to null; the adapter then reports no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (viewType != -1) {
            return viewType;
        }
        Object item = getItem(position);
        if (item instanceof UserShort) {
            return 6;
        } else if (item instanceof SearchResultCounter) {
            return 7;
        } else if (item instanceof ListEmptyItem) {
            return 8;
        }
        // An item that matches none of the classes stays at -1.
        return -1;
    }
}
