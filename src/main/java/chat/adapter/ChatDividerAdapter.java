/*
 * Delegate for ChatDivider items. It claims any list item that is a ChatDivider and creates a bare
 * View in code instead of inflating a layout, with its height taken from the
 * div_chat_divider_height dimension. Binding does nothing, since the view shows no data.
 */
package chat.adapter;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.one.ChatDivider;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;

import java.util.List;

public class ChatDividerAdapter extends AbsListItemAdapterDelegate {

    @Override
    protected boolean isForViewType(Object items, List list, int position) {
        // The cast requires every list item to be a ChatItem; any other object throws
        // ClassCastException here.
        return isDividerItem((ChatItem) items, list, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bindDivider((ChatDivider) item, (ChatDividerViewHolder) holder, payloads);
    }

    @Override
    protected ChatDividerViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = new View(parent.getContext());
        // Params must be RecyclerView.LayoutParams for a list row; the height in pixels is the
        // only size the row takes from resources.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, parent.getResources().getDimensionPixelSize(R.dimen.div_chat_divider_height));
        view.setLayoutParams(layoutParams);
        return new ChatDividerViewHolder(view);
    }

    /**
     * Protected methods
     */

    protected boolean isDividerItem(ChatItem items, List list, int position) {
        return items instanceof ChatDivider;
    }

    /**
     * Empty here; because it is protected, a subclass can override it to style the divider.
     */
    protected void bindDivider(ChatDivider item, ChatDividerViewHolder holder, List payloads) {
    }
}
