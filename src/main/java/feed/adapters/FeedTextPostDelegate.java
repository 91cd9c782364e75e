/*
 * Renders posts of the default type through the BasePostAdapter binding, wrapping each new
 * PostView in a DefaultPostViewHolder.
 */
package feed.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PostMediaSource;

import com.dorriren.preggie.widget.post.PostView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import model.media.PostType2;

public class FeedTextPostDelegate extends BasePostAdapter {

    public FeedTextPostDelegate(
        @NonNull PostViewConfig viewConfig,
        @NonNull RecyclerView.RecycledViewPool recycledViewPool,
        @NonNull PostMediaSource imageLoader,
        @NonNull PostView.PostActionListener eventListener) {

        // Every PostView this delegate creates receives this type.
        super(PostType2.DEFAULT, viewConfig, recycledViewPool, imageLoader, eventListener);
    }

    @Override
    public DefaultPostViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // The holder must extend PostViewHolder, because the base bindViewHolder casts to it.
        return new DefaultPostViewHolder(createPostView(parent));
    }
}
