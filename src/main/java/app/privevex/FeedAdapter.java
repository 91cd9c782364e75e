/*
 * Maps feed entries to view-type codes: title items get 109 and progress-button items 110, the
 * same codes ProfileAdapter uses; every other entry falls to the base adapter.
 */
package app.privevex;

import feed.adapters.BaseFeedAdapter;

import com.dorriren.preggie.domain.models.ListProgressButton;
import com.dorriren.preggie.domain.models.TitleItem;

public class FeedAdapter extends BaseFeedAdapter {
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof TitleItem) {
            return 109;
        }
        if (item instanceof ListProgressButton) {
            return 110;
        }
        return super.getItemViewType(position);
    }
}
