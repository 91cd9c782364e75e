/*
 * Builds the chat list adapter: a diffing delegation adapter whose constructor creates one
 * delegate per row kind, most of which receive shared PublishSubjects. Clicks, retries, highlights
 * and other row events therefore surface on this adapter's public subjects. The asynchronous diff
 * takes item identity and change detection from a static ItemCallback over ChatItem.
 */
package chat.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import app.ui.chat.OtherChatImageDelegate;
import app.ui.chat.OwnChatImageDelegate;
import chat.text.IncomingTextDelegate;
import chat.text.OwnTextDelegate;

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;

import com.dorriren.preggie.domain.models.chat.one.ChatItem;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class ChatAdapter extends AsyncListDifferDelegationAdapter {

    /**
     * Shared event streams: one subject instance is passed to several delegates, so a single
     * subscriber receives the events from each row kind that emits into it.
     */
    public PublishSubject itemClicks = PublishSubject.create();
    public PublishSubject retryClicks = PublishSubject.create();
    public PublishSubject imageClicks = PublishSubject.create();
    public PublishSubject messageClicks = PublishSubject.create();
    public PublishSubject gapSubject = PublishSubject.create();
    public PublishSubject highlightSubject = PublishSubject.create();
    public PublishSubject longClickSubject = PublishSubject.create();
    public PublishSubject stickerSubject = PublishSubject.create();
    public PublishSubject dividerSubject = PublishSubject.create();
    public PublishSubject avatarClicks = PublishSubject.create();
    public PublishSubject lifecycleSubject;

    public ChatAdapter(Context context) {
        super(chatDiffCallback);

        // Created before any delegate is built, because several delegate constructors below
        // receive this reference; moving it later would hand them null.
        lifecycleSubject = PublishSubject.create();

        // Each delegate is passed to j.b in this order. The subjects given to each constructor
        // determine which public stream that row kind feeds.
        j.b(new ChatStickerAdapter(messageClicks, highlightSubject, itemClicks, lifecycleSubject));

        j.b(new OwnChatImageDelegate(
                gapSubject,
                itemClicks,
                avatarClicks,
                lifecycleSubject));

        j.b(new OtherChatImageDelegate(
                gapSubject,
                itemClicks,
                highlightSubject,
                avatarClicks,
                lifecycleSubject));

        j.b(new OwnTextDelegate(
                context,
                itemClicks,
                retryClicks,
                imageClicks,
                stickerSubject,
                lifecycleSubject));

        j.b(new IncomingTextDelegate(
                context,
                itemClicks,
                retryClicks,
                imageClicks,
                stickerSubject,
                highlightSubject,
                lifecycleSubject
                ));

        j.b(new ChatSystemAdapter());

        j.b(new ChatInfoAdapter());
        j.b(new ChatGapAdapter(longClickSubject));
        j.b(new ChatActionAdapter(dividerSubject));

        j.b(new ChatDividerAdapter());
    }

    /**
     * Static so it can be passed to super() in the constructor, where instance fields cannot yet
     * be referenced.
     */
    private static final DiffUtil.ItemCallback<ChatItem> chatDiffCallback = new DiffUtil.ItemCallback<ChatItem>() {
        @Override
        public boolean areItemsTheSame(ChatItem oldItem, ChatItem newItem) {
            return sameId(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(ChatItem oldItem, ChatItem newItem) {
            return sameContent(oldItem, newItem);
        }

        // Two items match when both carry equal pending ids; otherwise their ids are compared with
        // TextUtils.equals, where two null ids count as equal. Example: old pendingId "p1" with id
        // null and new pendingId "p1" with id "42" count as the same item, so the row is updated
        // in place instead of being removed and reinserted.
        boolean sameId(ChatItem oldItem, ChatItem newItem) {
            if (oldItem.getPendingId() != null && newItem.getPendingId() != null) {
                if (oldItem.getPendingId().equals(newItem.getPendingId())) return true;
            }
            return TextUtils.equals(oldItem.getId(), newItem.getId());
        }

        // Content equality rests only on getItemHash, so a field that does not feed that hash can
        // change without a rebind.
        boolean sameContent(ChatItem oldItem, ChatItem newItem) {
            return oldItem.getItemHash() == newItem.getItemHash();
        }
    };

}
