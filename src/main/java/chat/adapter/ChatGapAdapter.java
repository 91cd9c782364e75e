/*
 * Delegate for ChatGap items. It inflates item_chat_gap and, on each bind, swaps between a label
 * and a progress bar according to the gap's isInProgress flag. Clicks on the row are mapped to the
 * bound ChatGap and pushed into the subject given to the constructor, so a subscriber learns which
 * gap was tapped.
 */
package chat.adapter;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.one.ChatGap;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;

import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class ChatGapAdapter extends AbsListItemAdapterDelegate {

    /**
     * Receives the ChatGap of each clicked row; it is supplied by the owning adapter.
     */
    private final PublishSubject gapSubject;

    public ChatGapAdapter(PublishSubject gapSubject) {
        this.gapSubject = gapSubject;
    }

    @Override
    protected boolean isForViewType(Object items, List list, int position) {
        return isGapItem((ChatItem) items, list, position);
    }

    @Override
    protected void onBindViewHolder(Object item, RecyclerView.ViewHolder holder, List payloads) {
        bindGap((ChatGap) item, (ChatGapViewHolder) holder, payloads);
    }

    @Override
    protected ChatGapViewHolder onCreateViewHolder(ViewGroup parent) {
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

        // Exactly one of the two views is visible: an in-progress gap shows the progress bar, and
        // any other gap shows the label.
        holder.gapLabel.setVisibility(item.isInProgress ? View.GONE : View.VISIBLE);
        holder.gapProgress.setVisibility(item.isInProgress ? View.VISIBLE : View.GONE);

        // RxView.clicks installs the view's click listener, so a later bind of this reused holder
        // replaces the earlier one and a click emits the item from the latest bind.
        com.jakewharton.rxbinding4.view.RxView.clicks(holder.itemView)
                .map(unit -> item)
                .subscribe(gapSubject);
    }
}
