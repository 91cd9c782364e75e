/*
 * Renders one chat's items with adapter delegates on top of an AsyncListDiffer. The constructor
 * registers the row delegates, passing each either a public click subject or the private rowEvents
 * sink. submitItems hands a new list to the differ, which compares old and new with DIFF_CALLBACK
 * on a background thread and then dispatches the changes. Rows push their ChatItem into the
 * subjects, and the screen has to subscribe to them for any tap to have an effect.
 */
package app.messages;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.one.ChatItem;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageBase;
import com.dorriren.preggie.domain.models.chat.one.ChatMessageText;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;

import java.util.List;

import app.helpers.ImageUtils;
import app.ui.chat.OtherChatImageDelegate;
import app.ui.chat.OwnChatImageDelegate;
import chat.adapter.ChatDividerAdapter;
import chat.adapter.ChatGapAdapter;
import chat.adapter.ChatStickerAdapter;
import chat.text.IncomingTextViewHolder;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Message list of one chat. Rows report their actions through the public subjects, which the
 * screen hands to its presenter.
 */
public class MessagesAdapter extends AsyncListDifferDelegationAdapter<ChatItem> {

    /**
     * A PublishSubject only reaches its current subscribers, so taps made before the screen
     * subscribes are lost.
     */
    public final PublishSubject<ChatItem> commentClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> noticeClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> likeClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> muteClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> removeClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> blockClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> hideClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> shareClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> reportClicks = PublishSubject.create();
    public final PublishSubject<ChatItem> saveClicks = PublishSubject.create();
    /**
     * Fed by the sticker and image delegates and by both delegates defined below, always with the
     * tapped row's item.
     */
    public final PublishSubject<ChatItem> itemDetailsClicks = PublishSubject.create();
    /** What the rows' delegates report beyond a tap on the row (image, avatar, gap, highlight): no one acts on it here. */
    private final PublishSubject rowEvents = PublishSubject.create();

    /**
     * The unchecked warning comes from passing the raw rowEvents subject where typed subjects are
     * expected.
     */
    @SuppressWarnings("unchecked")
    public MessagesAdapter(Context context) {
        // DIFF_CALLBACK is static, so it is set when the class loads even though it is declared
        // below.
        super(DIFF_CALLBACK);
        // Each kind of row has its own delegate, as chat/adapter/ChatAdapter registers them; text stays the fallback.
        delegatesManager.addDelegate(new ChatStickerAdapter(rowEvents, rowEvents, itemDetailsClicks, rowEvents));
        delegatesManager.addDelegate(new OwnChatImageDelegate(rowEvents, itemDetailsClicks, rowEvents, rowEvents));
        delegatesManager.addDelegate(new OtherChatImageDelegate(rowEvents, itemDetailsClicks, rowEvents, rowEvents, rowEvents));
        delegatesManager.addDelegate(new ChatGapAdapter(rowEvents));
        delegatesManager.addDelegate(new ChatDividerAdapter());
        // Delegates are asked in the order they were added and the first match takes the row, so a
        // share message reaches MessageShareDelegate only if no earlier delegate claims it.
        delegatesManager.addDelegate(new MessageShareDelegate());
        delegatesManager.setFallbackDelegate(new MessageTextDelegate(context));
    }

    /**
     * The callback runs once the new list is committed, so a scroll issued from it sees the new
     * positions.
     */
    public void submitItems(List<ChatItem> items, Runnable commitCallback) {
        // The differ ignores a list that is the same instance as the current one, so a changed
        // list must be a new instance to be diffed.
        setItems(items, commitCallback);
    }

    private static final DiffUtil.ItemCallback<ChatItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<ChatItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ChatItem oldItem, @NonNull ChatItem newItem) {
            // A pending message keeps its pending id until the server id arrives.
            if (oldItem.getPendingId() != null && oldItem.getPendingId().equals(newItem.getPendingId())) {
                return true;
            }
            // Otherwise the server ids decide; TextUtils.equals counts two null ids as equal.
            return TextUtils.equals(oldItem.getId(), newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ChatItem oldItem, @NonNull ChatItem newItem) {
            // Equal item hashes skip the rebind, so anything the row shows must feed into
            // getItemHash.
            return oldItem.getItemHash() == newItem.getItemHash();
        }
    };

    /**
     * An inner class, so its click listener can reach itemDetailsClicks.
     */
    private class MessageTextDelegate extends AdapterDelegate<List<ChatItem>> {
        private final Context context;

        MessageTextDelegate(Context context) {
            this.context = context;
        }

        @Override
        protected boolean isForViewType(@NonNull List<ChatItem> items, int position) {
            // Claims every position; as the fallback it is reached only for items the other
            // delegates did not take.
            return true;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            // Created in code rather than inflated; RecyclerView.LayoutParams with full width and
            // wrapped height make it a normal list row.
            TextView textView = new TextView(context);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) { };
        }

        @Override
        protected void onBindViewHolder(@NonNull List<ChatItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            ChatItem item = items.get(position);
            TextView textView = (TextView) holder.itemView;
            // An item that is not a ChatMessageBase gets null, which the TextView shows as empty.
            textView.setText(item instanceof ChatMessageBase ? ((ChatMessageBase) item).getText() : null);
            // The listener is set again on each bind so that a recycled view reports its current
            // item.
            textView.setOnClickListener(v -> itemDetailsClicks.onNext(item));
        }
    }

    /** A shared post: the sender's note, the post's text and image as the share holds them; a tap on the post opens it. */
    private class MessageShareDelegate extends AdapterDelegate<List<ChatItem>> {

        @Override
        protected boolean isForViewType(@NonNull List<ChatItem> items, int position) {
            // Claims only text messages that carry a share; without a share they fall to the
            // fallback unless an earlier delegate took them.
            return items.get(position) instanceof ChatMessageText && ((ChatMessageText) items.get(position)).share != null;
        }

        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
            return new IncomingTextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_chat_message_incoming_text, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull List<ChatItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            ChatMessageText item = (ChatMessageText) items.get(position);
            IncomingTextViewHolder row = (IncomingTextViewHolder) holder;
            row.avatar.setVisibility(View.GONE);
            // A null or empty note hides the text view.
            row.messageText.setVisibility(TextUtils.isEmpty(item.messageText) ? View.GONE : View.VISIBLE);
            row.messageText.setText(item.messageText);
            row.shareContainer.setVisibility(View.VISIBLE);
            row.shareTitle.setText(item.share.text);
            row.shareCaption.setText(item.share.caption);
            row.shareImage.setVisibility(item.share.image == null ? View.GONE : View.VISIBLE);
            // Loading null makes Glide clear the target, so a recycled row does not keep the
            // previous share's picture.
            Glide.with(row.itemView).load(item.share.image == null ? null
                    : ImageUtils.getSquareThumbUrl(item.share.image, row.itemView.getContext())).into(row.shareImage);
            // Taps on the share card go to shareClicks; taps elsewhere on the row go to
            // itemDetailsClicks.
            row.shareContainer.setOnClickListener(v -> shareClicks.onNext(item));
            row.itemView.setOnClickListener(v -> itemDetailsClicks.onNext(item));
        }
    }
}
