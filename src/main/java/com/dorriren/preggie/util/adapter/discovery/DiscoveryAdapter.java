/*
 * Adapter over a mixed list that picks each row's view type from the item's class and replaces its
 * whole list on setItems.
 */
package com.dorriren.preggie.util.adapter.discovery;

import com.dorriren.preggie.data.model.DiscoverySearchOption;
import com.dorriren.preggie.util.recycler.BaseListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends BaseListAdapter {

    /**
     * An empty marker item, where only its class matters, for getItemViewType.
     */
    public static class DiscoveryWave implements Serializable {

    }

    private List<Object> items = new ArrayList<>();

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
        // Example: items [search option, wave, "text"] give view types 1, 2 and 0.
        Object item = items.get(position);
        if (item instanceof DiscoverySearchOption) {
            return 1;
        }
        if (item instanceof DiscoveryWave) {
            return 2;
        }

        return 0;
    }

    public void setItems(List<Object> items) {
        // The given list itself is kept, not copied.
        this.items = items;
        if (this.items == null) {
            // A null list becomes empty, so getItemCount returns 0 and no call meets null.
            this.items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
