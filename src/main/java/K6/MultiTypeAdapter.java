/*
 * Holds the list shown and maps each position to view type 0 or 1. The base adapter then hands
 * creation and binding to the delegate registered under that type.
 */
package K6;

import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.domain.models.InviteFriends;

import java.util.ArrayList;
import java.util.List;

import app.thanks.AdapterDelegate;
import app.thanks.BaseListAdapter;

/**
 * List adapter over mixed rows: a BookmarkCollection or the invite row of a relations list is view
 * type 1, any other item (section title, loading marker, user) is view type 0. Delegates are registered per view type.
 */
public class MultiTypeAdapter extends BaseListAdapter {

    private List<Object> items = new ArrayList<>();

    /**
     * Pairs a delegate with the type number that getItemViewType returns for its items.
     */
    public void register(int viewType, AdapterDelegate delegate) {
        addDelegate(viewType, delegate);
    }

    /**
     * Keeps the given list itself; the caller notifies about the change.
     */
    public void setItems(List items) {
        // A null list becomes an empty one, so getItemCount and getItemViewType never see null.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // InviteFriends shares type 1 with collections, so whatever is registered under 1 draws
        // both.
        return item instanceof BookmarkCollection || item instanceof InviteFriends ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
