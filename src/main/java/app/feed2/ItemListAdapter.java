/*
 * Serves a list of any objects, giving every non-null item view type 0.
 */
package app.feed2;

import java.util.ArrayList;
import java.util.List;

import app.thanks.BaseListAdapter;

public class ItemListAdapter extends BaseListAdapter {

    private List items = new ArrayList<>();

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list, which setItems accepts, counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // A null item falls back to the base adapter's view type.
        if (item != null) {
            return 0;
        }
        return super.getItemViewType(position);
    }
}
