/*
 * Adapter over a caller-supplied List; setItems swaps in the reference without copying it, and
 * every row gets view type 0.
 */
package app.userlist2;

import app.thanks.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ObjectListAdapter extends BaseListAdapter {

    private List items = new ArrayList();

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The lookup still throws for a position outside the list.
        items.get(position);

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public void setItems(List items) {
        this.items = items;
    }
}
