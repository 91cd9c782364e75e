/*
 * Delegate for ChatSystem items: h accepts only ChatSystem instances, c inflates item_chat_system,
 * and j builds the row's text with TextMarkupHelper and writes it into the row.
 */
package chat.adapter;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.TextMarkupHelper;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatSystem;

import java.util.List;

public class ChatSystemAdapter extends AbsListItemAdapterDelegate {

    @Override
    protected boolean h(Object items, List list, int position) {
        return isSystemItem((ChatItem) items, list, position);
    }

    @Override
    protected void j(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bindSystem((ChatSystem) item, (ChatSystemViewHolder) holder, payloads);
    }

    @Override
    protected ChatSystemViewHolder c(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_system, parent, false);
        return new ChatSystemViewHolder(view);
    }

    /**
     * Protected methods
     */

    protected boolean isSystemItem(ChatItem items, List list, int position) {
        return items instanceof ChatSystem;
    }

    protected void bindSystem(ChatSystem item, ChatSystemViewHolder holder, List payloads) {
        // The root view of the row is cast to TextView, so the inflated item_chat_system root must
        // be a TextView or binding throws ClassCastException.
        String text = TextMarkupHelper.buildSystemMessageText(holder.itemView.getContext(), item);
        ((TextView) holder.itemView).setText(text);
    }
}
