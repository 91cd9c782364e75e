/*
 * Holds the complaint screen's item list and maps each item's class to a view type for the
 * delegates.
 */
package ui.complain.adapter;

import com.dorriren.preggie.domain.models.complain.ComplainButton;
import com.dorriren.preggie.domain.models.complain.ComplainDescription;
import com.dorriren.preggie.domain.models.complain.ComplainHeader;
import com.dorriren.preggie.domain.models.complain.ComplainItem;
import com.dorriren.preggie.domain.models.complain.ComplainReason;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;

import java.util.List;

import app.thanks.BaseListAdapter;

public class ComplainListAdapter extends BaseListAdapter {
    /**
     * The caller's list as given, not copied; null until setItems, and getItemCount reports a null
     * list as zero items.
     */
    private List items;

    public void setItems(List items) {
        this.items = items;
        // Rebinds every row, since no diff is computed between the old and new list.
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items must be ComplainItem. Types 0 to 4 go to Target, Header, Reason, Description and
        // Button in that order; any other item falls back to the base adapter's type.
        ComplainItem item = (ComplainItem) this.items.get(position);
        if (item instanceof ComplainTarget) {
            return 0;
        } else if (item instanceof ComplainHeader) {
            return 1;
        } else if (item instanceof ComplainReason) {
            return 2;
        } else if (item instanceof ComplainDescription) {
            return 3;
        } else {
            return item instanceof ComplainButton ? 4 : super.getItemViewType(position);
        }
    }
}
