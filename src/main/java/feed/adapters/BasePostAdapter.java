/*
 * Shared base for delegates that render posts. Each subclass fixes a post type and a holder class,
 * and this class builds PostView instances from the stored config, pool, media source and
 * listener. bindViewHolder casts its arguments and hands them to bindPost. bindPost either
 * refreshes one section for a recognized first payload or rebinds the whole post. A full bind also
 * swaps the view's attach listener, which is tracked in a weak map keyed by view, so a recycled
 * view keeps at most one listener from this adapter.
 */
package feed.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PostMediaSource;
import app.thanks.AdapterDelegate;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.widget.post.PostView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import model.media.PostType2;

import payloads.BookmarkPayload;
import payloads.HeaderPayload;
import payloads.LikePayload;
import payloads.ThanksPayload;

abstract public class BasePostAdapter extends AdapterDelegate {

    @NonNull
    protected final PostMediaSource imageLoader;
    @NonNull
    protected final PostView.PostActionListener eventListener;
    @NonNull
    protected final PostType2 postType;
    @NonNull
    protected final PostViewConfig viewConfig;
    @NonNull
    protected final RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Weak keys let an entry go away once its PostView is no longer referenced. The map lets a
     * later full bind find and remove the listener added earlier.
     */
    private final Map<View, View.OnAttachStateChangeListener> attachListeners = new WeakHashMap<>();

    public BasePostAdapter(
        @NonNull PostType2 postType,
        @NonNull PostViewConfig viewConfig,
        @NonNull RecyclerView.RecycledViewPool recycledViewPool,
        @NonNull PostMediaSource imageLoader,
        @NonNull PostView.PostActionListener eventListener) {

        this.postType = postType;
        this.viewConfig = viewConfig;
        this.imageLoader = imageLoader;
        this.eventListener = eventListener;
        this.recycledViewPool = recycledViewPool;
    }

    /**
     * Here we call PostViewHolder-specific bind method
     */
    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item, int pos, @NonNull List payloads) {
        // The casts throw ClassCastException if this delegate receives a holder that is not a
        // PostViewHolder or an item that is not a BasePost.
        bindPost((PostViewHolder) viewHolder, (BasePost) item, pos, payloads);
    }

    protected View createPostView(@NonNull ViewGroup parent) {
        // Each call builds a new PostView from the constructor's shared pool and config. The
        // listener is set before returning, so every view created here reports actions to the same
        // eventListener.
        PostView postView = new PostView(parent.getContext(), postType, viewConfig, recycledViewPool, imageLoader);
        postView.setEventListener(eventListener);
        return postView;
    }

    /**
     * Binds the whole post, or with a payload only updates the part the first payload names
     */
    public void bindPost(PostViewHolder viewHolder, BasePost post, int pos, List<Object> layloads) {

        // Only the first payload is checked. For example, payloads [LikePayload, HeaderPayload]
        // refresh just the footer and leave the header unchanged.
        if (layloads != null && !layloads.isEmpty() && layloads.get(0) instanceof LikePayload) {
            viewHolder.postView.updateFooter(post);
            return;
        }

        if (layloads != null && !layloads.isEmpty() && layloads.get(0) instanceof BookmarkPayload) {
            viewHolder.postView.updateActions(post);
            return;
        }

        if (layloads != null && !layloads.isEmpty() && layloads.get(0) instanceof ThanksPayload) {
            viewHolder.postView.updateMeta(post);
            return;
        }

        if (layloads != null && !layloads.isEmpty() && layloads.get(0) instanceof HeaderPayload) {
            viewHolder.postView.updateHeader(post);
            return;
        }

        // any other payload leaves the view as it is
        if (layloads != null && !layloads.isEmpty()) {
            return;
        }

        // notify the listener when a promo post is attached to the window
        View.OnAttachStateChangeListener previous = attachListeners.remove(viewHolder.postView);
        // Removing the listener from the previous bind keeps a recycled view from reporting a post
        // it no longer shows, and stops listeners from piling up on one view.
        if (previous != null) {
            viewHolder.postView.removeOnAttachStateChangeListener(previous);
        }
        View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // This runs on every attach, so a promo post scrolled away and back is reported
                // again. Single-post screens (isOnePost) never report. The post checked here is
                // the one captured by this bind.
                if (eventListener != null && post instanceof PromoPost && !viewConfig.isOnePost) {
                    eventListener.onPromoPostShown((PromoPost) post);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        };
        // The listener is recorded so the next full bind of this view can find and detach it.
        attachListeners.put(viewHolder.postView, attachListener);
        viewHolder.postView.addOnAttachStateChangeListener(attachListener);

        // Content is bound after the listener swap. A listener added while the view is already
        // attached is not called until the next attach.
        viewHolder.postView.bindPost(post);
    }
}
