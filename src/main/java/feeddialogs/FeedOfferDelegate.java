/*
 * Adapter delegate that renders a FeedDialogMediaPosts item as a closable card holding a nested
 * horizontal RecyclerView of media cards. Each outer holder owns a MediaAdapter, which
 * bindViewHolder points at the item and its list. The item also stores the scroll position that
 * the holder's scroll listener saves and the next bind restores. Clicks, window attaches and the
 * close button all go to a FeedOfferDelegateListener. That listener extends FeedDialogListener
 * with media-specific callbacks.
 */
package feeddialogs;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;

import com.bumptech.glide.Glide;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPost;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPostItem;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPosts;
import com.dorriren.preggie.domain.models.feed.FeedDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a media-cards card: a clickable title, a close button and a horizontal list of media
 * cards. Each card reports itself when attached to the window (for view tracking) and when
 * pressed. Every listener call is skipped when the listener is null.
 */
public class FeedOfferDelegate extends AdapterDelegate<FeedDialogMediaPosts, FeedOfferDelegate.MediaPostsViewHolder> {
    private final FeedOfferDelegateListener listener;
    /**
     * When true, every bind reports the card as shown again, including rebinds after scrolling.
     */
    private final boolean showShownEvent;

    public FeedOfferDelegate(FeedOfferDelegateListener listener, boolean showShownEvent) {
        this.listener = listener;
        this.showShownEvent = showShownEvent;
    }

    @Override
    public MediaPostsViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_dialog_cards, parent, false);
        return new MediaPostsViewHolder(view);
    }

    @Override
    public void bindViewHolder(MediaPostsViewHolder holder, FeedDialogMediaPosts item, int position, List<Object> payloads) {
        if (showShownEvent && listener != null) {
            listener.onDialogShown(item.objectsType);
        }
        holder.titleView.setText(item.title);
        holder.titleView.setOnClickListener(v -> {
            // Checked at click time, so the title stays clickable and does nothing without a
            // deeplink or listener.
            if (!TextUtils.isEmpty(item.deeplink) && listener != null) {
                listener.onTitleDialogDeeplinkPressed(item.deeplink, item.objectsType);
            }
        });
        // Set explicitly because the same card layout is also used elsewhere with this button
        // hidden.
        holder.closeButton.setVisibility(View.VISIBLE);
        holder.closeButton.setOnClickListener(v -> {
            if (listener != null) listener.onCloseMediaDialog();
        });
        // The null list is replaced in the model itself, so the nested adapter and later binds
        // share one non-null list.
        if (item.posts == null) {
            item.posts = new ArrayList<>();
        }
        // Reassigned on each bind because the holder and its nested adapter are reused for other
        // cards.
        holder.adapter.dialog = item;
        holder.adapter.items = item.posts;
        holder.adapter.notifyDataSetChanged();
        // Restores the position last saved for this card by the scroll listener.
        holder.recyclerView.scrollToPosition(item.currentPosition);
    }

    /**
     * Passes objectsType as the listener's dialogId argument, followed by the post id and the
     * post. A null post or listener makes the click a no-op.
     */
    private void onMediaPostClicked(FeedDialogMediaPosts dialog, FeedDialogMediaPost post) {
        if (post != null && listener != null) {
            listener.onDialogMediaPostItemPressed(dialog.objectsType, post.id, post);
        }
    }

    /**
     * Runs each time a media row's view is attached to the window, so a card scrolled back into
     * view is reported again.
     */
    private void onMediaPostAttached(FeedDialogMediaPost post) {
        if (post != null && listener != null) {
            listener.onMediaDialogAttachedToWindow(post);
        }
    }

    /**
     * An inner class, because creating its MediaAdapter needs the enclosing delegate instance.
     */
    public class MediaPostsViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final View closeButton;
        final RecyclerView recyclerView;
        final MediaAdapter adapter = new MediaAdapter();

        MediaPostsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.feed_dialog_title);
            closeButton = itemView.findViewById(R.id.feed_dialog_close);
            recyclerView = itemView.findViewById(R.id.feed_dialog_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    // The scrolled position is kept in the model so a rebind restores it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.dialog != null) {
                        // The cast holds because the constructor installed a LinearLayoutManager;
                        // the position is written only once scrolling has stopped.
                        adapter.dialog.currentPosition = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
                    }
                }
            });
        }
    }

    /**
     * An inner class so it can call onMediaPostClicked and onMediaPostAttached. Each list item
     * wraps its post in an item field.
     */
    class MediaAdapter extends RecyclerView.Adapter<MediaItemViewHolder> {
        FeedDialogMediaPosts dialog;
        List<FeedDialogMediaPostItem> items = new ArrayList<>();

        @NonNull
        @Override
        public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_dialog_media_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position) {
            // The post is also kept on the holder, because onViewAttachedToWindow receives only
            // the holder.
            FeedDialogMediaPost post = items.get(position).item;
            holder.post = post;
            // A null post clears every view and the click listener, so the recycled row shows
            // nothing of its previous card.
            if (post == null) {
                holder.labelView.setText(null);
                holder.titleView.setText(null);
                holder.itemView.setBackground(null);
                Glide.with(holder.imageView).clear(holder.imageView);
                holder.itemView.setOnClickListener(null);
                return;
            }
            holder.labelView.setText(post.label);
            holder.titleView.setText(post.title);
            // gradientOf returns null when a colour is missing, which also removes any old
            // background.
            holder.itemView.setBackground(gradientOf(post.backgroundColor1, post.backgroundColor2));
            if (post.backgroundImage != null) {
                // Loads the full-size URL. The else branch clears the view so a recycled row loses
                // its old image.
                Glide.with(holder.imageView).load(post.backgroundImage.fullUrl).into(holder.imageView);
            } else {
                Glide.with(holder.imageView).clear(holder.imageView);
            }
            // post is captured as bound, but dialog is read from the adapter field at click time.
            holder.itemView.setOnClickListener(v -> onMediaPostClicked(dialog, post));
        }

        @Override
        public void onViewAttachedToWindow(@NonNull MediaItemViewHolder holder) {
            // Uses the post stored at bind time; for a row bound with a null post,
            // onMediaPostAttached skips the call.
            onMediaPostAttached(holder.post);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * A card without both colours gets no background.
     */
    private static GradientDrawable gradientOf(String color1, String color2) {
        // TextUtils.isEmpty is true for null and "", so a missing colour never reaches
        // Color.parseColor. parseColor throws IllegalArgumentException for a string it can't read.
        if (TextUtils.isEmpty(color1) || TextUtils.isEmpty(color2)) return null;
        // A two-stop gradient: for example, "#FF0000" and "#0000FF" fade from red at the top to
        // blue at the bottom.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(color1), Color.parseColor(color2)});
    }

    static class MediaItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView labelView;
        final TextView titleView;
        /**
         * Set in onBindViewHolder and read in onViewAttachedToWindow.
         */
        FeedDialogMediaPost post;

        MediaItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.feed_dialog_item_image);
            labelView = itemView.findViewById(R.id.feed_dialog_item_label);
            titleView = itemView.findViewById(R.id.feed_dialog_item_title);
        }
    }

    /**
     * The delegate calls these in addition to the FeedDialogListener callbacks it inherits.
     */
    public interface FeedOfferDelegateListener extends FeedDialogListener {
        /**
         * dialogId receives the card's objectsType, not an id of its own.
         */
        void onDialogMediaPostItemPressed(String dialogId, String postId, FeedDialogMediaPost post);

        void onMediaDialogAttachedToWindow(FeedDialogMediaPost post);

        void onCloseMediaDialog();
    }
}
