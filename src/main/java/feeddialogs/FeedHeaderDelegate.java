/*
 * Adapter delegate that renders a FeedDialogSuggestedPosts item as a card holding a nested
 * horizontal RecyclerView. Each outer holder owns its own PostsAdapter. bindViewHolder points that
 * adapter at the item and the item's post list. The nested adapter routes post clicks back through
 * onPostClicked to the FeedDialogListener. The model item also keeps scroll state: the scroll
 * listener writes the first visible position into it, and the next bind scrolls back there.
 */
package feeddialogs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogPostItem;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedPosts;
import com.dorriren.preggie.domain.models.feed.FeedDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a suggested-posts card: a clickable title over a horizontal list of posts. A post click
 * and the title click report the item's deeplink; every listener call is skipped when the
 * listener is null.
 */
public class FeedHeaderDelegate extends AdapterDelegate<FeedDialogSuggestedPosts, FeedHeaderDelegate.SuggestedPostsViewHolder> {
    private final String currentUserId;
    /**
     * When true, every bind reports the card as shown, so a card that scrolls out and back in is
     * reported again.
     */
    private final boolean showShownEvent;
    private final FeedDialogListener listener;

    public FeedHeaderDelegate(String currentUserId, boolean showShownEvent, FeedDialogListener listener) {
        this.currentUserId = currentUserId;
        this.showShownEvent = showShownEvent;
        this.listener = listener;
    }

    @Override
    public SuggestedPostsViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_dialog_cards, parent, false);
        return new SuggestedPostsViewHolder(view);
    }

    @Override
    public void bindViewHolder(SuggestedPostsViewHolder holder, FeedDialogSuggestedPosts item, int position, List<Object> payloads) {
        if (showShownEvent && listener != null) {
            listener.onDialogShown(item.objectsType);
        }
        holder.titleView.setText(item.title);
        holder.titleView.setOnClickListener(v -> {
            // Checked at click time, not at bind time. The title is always clickable and does
            // nothing when there is no deeplink or listener.
            if (!TextUtils.isEmpty(item.deeplink) && listener != null) {
                listener.onTitleDialogDeeplinkPressed(item.deeplink, item.objectsType);
            }
        });
        // Suggested posts have no close action, so the card's close button stays hidden.
        holder.closeButton.setVisibility(View.GONE);
        // The null list is replaced in the model itself, so later binds and the nested adapter
        // share one non-null list object.
        if (item.posts == null) {
            item.posts = new ArrayList<>();
        }
        // Both adapter fields are reassigned on each bind because the holder, and with it the
        // nested adapter, is reused for other cards.
        holder.adapter.dialog = item;
        holder.adapter.items = item.posts;
        // A full refresh, since the new list has nothing in common with the list of the card this
        // holder showed before.
        holder.adapter.notifyDataSetChanged();
        // Restores the position the scroll listener last saved for this card, so a card rebound
        // after scrolling away reopens where it was left.
        holder.recyclerView.scrollToPosition(item.currentPosition);
    }

    /**
     * Reports the post's own deeplink together with the card's objectsType; a null post item or
     * listener makes the click a no-op.
     */
    private void onPostClicked(FeedDialogSuggestedPosts dialog, FeedDialogPostItem postItem) {
        if (postItem != null && listener != null) {
            listener.onDialogItemPressed(postItem.deeplink, dialog.objectsType);
        }
    }

    /**
     * An inner class, because creating its PostsAdapter needs the enclosing delegate instance.
     */
    public class SuggestedPostsViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final View closeButton;
        final RecyclerView recyclerView;
        final PostsAdapter adapter = new PostsAdapter();

        SuggestedPostsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.feed_dialog_title);
            closeButton = itemView.findViewById(R.id.feed_dialog_close);
            recyclerView = itemView.findViewById(R.id.feed_dialog_list);
            // The layout manager and adapter are set once, when the holder is created, not on each
            // bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    // The scrolled position is kept in the model so a rebind restores it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.dialog != null) {
                        // The cast holds because the constructor installed a LinearLayoutManager.
                        // The position is only written when scrolling comes to rest.
                        adapter.dialog.currentPosition = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                    }
                }
            });
        }
    }

    /**
     * An inner class so its click listeners can call onPostClicked on the enclosing delegate.
     * bindViewHolder swaps its dialog and items.
     */
    class PostsAdapter extends RecyclerView.Adapter<PostItemViewHolder> {
        FeedDialogSuggestedPosts dialog;
        List<FeedDialogPostItem> items = new ArrayList<>();

        @NonNull
        @Override
        public PostItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PostItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_dialog_post_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PostItemViewHolder holder, int position) {
            FeedDialogPostItem postItem = items.get(position);
            BasePost post = postItem.post;
            // Falls back to null, which shows an empty text, when the post or its owner is
            // missing, so a recycled row keeps no old author or text.
            holder.authorView.setText(post != null && post.owner != null ? post.owner.name : null);
            holder.textView.setText(post != null ? post.content : null);
            // postItem is captured as bound, but dialog is read from the adapter field when the
            // click happens.
            holder.itemView.setOnClickListener(v -> onPostClicked(dialog, postItem));
        }

        @Override
        public int getItemCount() {
            // bindViewHolder always assigns a non-null list, and the null check still keeps the
            // count at 0 should items ever be null.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Static, since it needs nothing from the delegate.
     */
    static class PostItemViewHolder extends RecyclerView.ViewHolder {
        final TextView authorView;
        final TextView textView;

        PostItemViewHolder(View itemView) {
            super(itemView);
            authorView = itemView.findViewById(R.id.feed_dialog_item_title);
            textView = itemView.findViewById(R.id.feed_dialog_item_text);
        }
    }
}
