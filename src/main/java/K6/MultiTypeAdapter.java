package K6;

import com.dorriren.preggie.data.model.post.BookmarkCollection;

import java.util.ArrayList;
import java.util.List;

import app.thanks.AdapterDelegate;
import app.thanks.BaseListAdapter;

/**
 * List adapter over mixed rows: a BookmarkCollection is view type 1, any other item (section
 * title or loading marker) is view type 0. Delegates are registered per view type.
 */
public class MultiTypeAdapter extends BaseListAdapter {

    private List<Object> items = new ArrayList<>();

    public void register(int viewType, AdapterDelegate delegate) {
        addDelegate(viewType, delegate);
    }

    /**
     * Keeps the given list itself; the caller notifies about the change.
     */
    public void setItems(List items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof BookmarkCollection ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
