/*
 * Keeps a plain list for a PostListAdapter, and position lookups and the item count read that list
 * directly.
 */
package feed.adapters;

import java.util.ArrayList;
import java.util.List;

import app.articles.PostListAdapter;

public class BaseFeedAdapter extends PostListAdapter {

    private List items = new ArrayList();

    public void setItems(List items) {
        // Null becomes an empty list, so getItemCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList() : items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
