/*
 * Renders posts of the video type through the BasePostAdapter binding, wrapping each new PostView
 * in a VideoPostViewHolder.
 */
package feed.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PostMediaSource;

import com.dorriren.preggie.widget.post.PostView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import model.media.PostType2;

public class FeedMediaPostDelegate extends BasePostAdapter {

    public FeedMediaPostDelegate(
        @NonNull PostViewConfig viewConfig,
        @NonNull RecyclerView.RecycledViewPool recycledViewPool,
        @NonNull PostMediaSource imageLoader,
        @NonNull PostView.PostActionListener eventListener) {

        // Every PostView this delegate creates receives this type.
        super(PostType2.VIDEO, viewConfig, recycledViewPool, imageLoader, eventListener);
    }

    @Override
    public VideoPostViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // The holder must extend PostViewHolder, because the base bindViewHolder casts to it.
        return new VideoPostViewHolder(createPostView(parent));
    }
}
