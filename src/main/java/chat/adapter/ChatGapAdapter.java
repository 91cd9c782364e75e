package chat.adapter;

import B2.b_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.one.ChatGap;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;

import java.util.List;

import mb.c_2;

/**
 * Delegate for gap rows. Tapping a gap emits its item on gapSubject.
 */
public class ChatGapAdapter extends b_2 {

    private final c_2 gapSubject;

    public ChatGapAdapter(c_2 gapSubject) {
        this.gapSubject = gapSubject;
    }

    @Override
    protected boolean h(Object items, List list, int position) {
        return isGapItem((ChatItem) items, list, position);
    }

    @Override
    protected void j(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bindGap((ChatGap) item, (ChatGapViewHolder) holder, payloads);
    }

    @Override
    protected ChatGapViewHolder c(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_gap, parent, false);
        return new ChatGapViewHolder(view);
    }

    /**
     * Protected methods
     */

    protected boolean isGapItem(ChatItem items, List list, int position) {
        return items instanceof ChatGap;
    }

    protected void bindGap(ChatGap item, ChatGapViewHolder holder, List payloads) {

        // While the gap is loading, the spinner replaces the label.
        holder.gapLabel.setVisibility(item.isInProgress ? View.GONE : View.VISIBLE);
        holder.gapProgress.setVisibility(item.isInProgress ? View.VISIBLE : View.GONE);

        // The click binding is set up on every bind, and each emission carries the item bound at
        // that time.
        L2.a_2.a(holder.itemView)
                .f0(unit -> item)
                .c(gapSubject);
    }
}
