/*
 * Binds bookmark collections as subscription rows: a title, a line counting posts and subscribers,
 * and a button set chosen by whether the current user owns the collection and whether they are
 * subscribed. Each click reports the collection id to the optional SubscriptionListener.
 */
package app.feed2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;

import java.util.List;

import app.thanks.AdapterDelegate;

public class CollectionSubscriptionAdapter extends AdapterDelegate {

    public interface SubscriptionListener {

        void onSubscribeClick(String id);

        void onManageClick(String id);

        void onUnsubscribeClick(String id);
    }

    Context context;

    SubscriptionListener listener;

    /**
     * Compared with collection.ownerId through TextUtils.equals, so two null ids count as the same
     * user.
     */
    private final String currentUserId;

    public CollectionSubscriptionAdapter(Context context, String currentUserId, SubscriptionListener listener) {
        this.context = context;
        this.currentUserId = currentUserId;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int position, List payloads) {
        bindSubscription((SubscriptionViewHolder) holder, (BookmarkCollection) item, position, payloads);
    }

    public void bindSubscription(SubscriptionViewHolder holder, BookmarkCollection collection, int position, List payloads) {
        if (collection.isDefault) {
            // The default collection shows the fixed default name, and a null title shows as empty
            // text.
            holder.title.setText(R.string.fragment_feed2_bookmark_default_name);
        } else {
            holder.title.setText(collection.title != null ? collection.title : "");
        }
        // Each half picks its plural form by its own count. For example, 3 bookmarks and 1
        // subscriber give the post plural for 3, then " | ", then the subscriber plural for 1.
        String stats = String.format("%s | %s",
                context.getResources().getQuantityString(R.plurals.common_category_post, collection.bookmarksCount, collection.bookmarksCount),
                context.getResources().getQuantityString(R.plurals.premium_fragment_collection_stats_subscribers, collection.subscribersCount, collection.subscribersCount)
        );
        holder.counts.setText(stats);
        boolean usersEquals = TextUtils.equals(currentUserId, collection.ownerId);
        // A non-owner sees subscribe or unsubscribe, never manage. The unused button is made
        // INVISIBLE rather than GONE, so it keeps its space and the row does not shift when the
        // state flips.
        if (!usersEquals) {
            holder.manageButton.setVisibility(View.GONE);
            if (!collection.isSubscribe) {
                holder.subscribeButton.setVisibility(View.VISIBLE);
                holder.unsubscribeButton.setVisibility(View.INVISIBLE);
                holder.subscribeButton.setEnabled(true);
                holder.unsubscribeButton.setEnabled(false);

            } else {
                holder.subscribeButton.setVisibility(View.INVISIBLE);
                holder.unsubscribeButton.setVisibility(View.VISIBLE);
                holder.subscribeButton.setEnabled(false);
                holder.unsubscribeButton.setEnabled(true);
            }

        } else {
            // An owner never sees subscribe buttons, and sees manage only for public collections.
            holder.unsubscribeButton.setVisibility(View.GONE);
            holder.subscribeButton.setVisibility(View.GONE);
            holder.manageButton.setVisibility(collection.isPublic ? View.VISIBLE : View.GONE);
            holder.manageButton.setEnabled(collection.isPublic);

        }
        // Listeners are set on all three buttons on every bind, so each captures the id of the
        // collection bound now. Which one can be clicked depends on the visibility and enabled
        // state set above.
        holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubscribeClick(collection.id);
                }
            }
        });

        holder.unsubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnsubscribeClick(collection.id);
                }

            }
        });

        holder.manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onManageClick(collection.id);
                }

            }
        });
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false);
        return new SubscriptionViewHolder(view);
    }
}
