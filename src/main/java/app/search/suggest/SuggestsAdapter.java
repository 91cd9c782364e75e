/*
 * Feeds the search suggestion list, mixing header and suggestion rows that BaseListAdapter's
 * registered delegates render. Each row's view type comes from the item's own type value, which
 * must match the keys the delegates were added under.
 */
package app.search.suggest;

import com.dorriren.preggie.domain.models.search.SearchSuggestsItem;

import java.util.ArrayList;
import java.util.List;

import app.thanks.BaseListAdapter;

public class SuggestsAdapter extends BaseListAdapter {

    /**
     * Starts empty, so the list shows nothing before the first setItems call.
     */
    private List items = new ArrayList();

    public SuggestsAdapter() {
        super();
    }

    public void setItems(List items) {
        // Keeps the caller's list reference and redraws every row, with no diffing.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list from setItems counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        SearchSuggestsItem item = (SearchSuggestsItem) items.get(position);
        int type;
        // Any exception here, such as a NullPointerException from a null type, is printed and the
        // base adapter's view type is used instead.
        try {
            type = item.type.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            type = super.getItemViewType(position);
        }
        return type;
    }
}
