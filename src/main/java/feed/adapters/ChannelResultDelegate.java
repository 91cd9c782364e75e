/*
 * Renders posts of the multi-image type through the BasePostAdapter binding, wrapping each new
 * PostView in a MultiImagesPostViewHolder.
 */
package feed.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PostMediaSource;

import com.dorriren.preggie.widget.post.PostView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import model.media.PostType2;

public class ChannelResultDelegate extends BasePostAdapter {

    public ChannelResultDelegate(
        @NonNull PostViewConfig viewConfig,
        @NonNull RecyclerView.RecycledViewPool recycledViewPool,
        @NonNull PostMediaSource imageLoader,
        @NonNull PostView.PostActionListener eventListener) {

        // Every PostView this delegate creates receives this type.
        super(PostType2.MULTI_IMAGES, viewConfig, recycledViewPool, imageLoader, eventListener);
    }

    @Override
    public MultiImagesPostViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // The holder must extend PostViewHolder, because the base bindViewHolder casts to it.
        return new MultiImagesPostViewHolder(createPostView(parent));
    }
}
