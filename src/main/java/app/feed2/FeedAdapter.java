/*
 * Serves a mixed list of posts and bookmark collections, giving each item a view type by its
 * class.
 */
package app.feed2;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;

import java.util.ArrayList;

import app.thanks.BaseListAdapter;

public class FeedAdapter extends BaseListAdapter {

   private ArrayList items = new ArrayList();

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setItems(ArrayList feedItems) {
        this.items = feedItems;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Posts map to type 0, collections to type 1, and any other object to -1.
        Object item = items.get(position);
        if (item instanceof BasePost) {
            return 0;
        } else
        if (item instanceof BookmarkCollection) {
            return 1;
        }
        return -1;
    }
}
