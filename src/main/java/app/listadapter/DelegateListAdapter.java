/*
 * Keeps a mixed list of TitleItem and other objects and gives BaseListAdapter each position's
 * item, count and view type.
 */
package app.listadapter;

import com.dorriren.preggie.domain.models.TitleItem;

import java.util.ArrayList;
import java.util.List;

import app.thanks.BaseListAdapter;

/**
 * A list of section titles and the groups under them; a title's view type is its own type field,
 * every other item is a group row (type 2).
 */
public class DelegateListAdapter extends BaseListAdapter {

    private List<Object> items = new ArrayList<>();

    public void setItems(List<Object> items) {
        // The list is kept by reference and every row is rebound; a null list reads as empty.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // A TitleItem's own type field becomes the view type, so it must differ from 2, which
        // every other item uses.
        return item instanceof TitleItem ? ((TitleItem) item).type : 2;
    }
}
