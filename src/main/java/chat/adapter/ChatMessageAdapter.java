/*
 * Base delegate for message rows that applies and clears the highlight. Binding records the
 * message on the holder and toggles the highlight through RecyclerStyler; the callback passed
 * there clears the flag and pushes the message onto highlightSubject. Recycling turns the
 * highlight off so a reused holder starts unhighlighted.
 */
package chat.adapter;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.RecyclerStyler;

import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;

import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;

public abstract class ChatMessageAdapter extends AbsListItemAdapterDelegate {

    private final PublishSubject highlightSubject;

    protected ChatMessageAdapter(PublishSubject highlightSubject) {
        this.highlightSubject = highlightSubject;
    }

    @Override
    protected void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ChatMessageViewHolder) {
            RecyclerStyler.toggleHighlight(false, ((ChatMessageViewHolder) holder).highlightTarget, null);
        }
    }

    protected void bindMessage(ChatMessageBase messageItem, ChatMessageViewHolder holder, List payloads) {
        holder.message = messageItem;
        RecyclerStyler.toggleHighlight(messageItem.isHighlited, holder.highlightTarget, () -> this.clearHighlight(messageItem));
    }

    /**
     * Mutates the message object itself, so a later rebind of the same item sees isHighlited false
     * and draws no highlight.
     */
    private void clearHighlight(ChatMessageBase message) {
        message.isHighlited = false;
        highlightSubject.onNext(message);
    }

}
