/*
 * Renders posts of the image type through the BasePostAdapter binding, wrapping each new PostView
 * in an ImagePostViewHolder.
 */
package feed.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.PostMediaSource;

import com.dorriren.preggie.widget.post.PostView;
import com.dorriren.preggie.widget.post.PostViewConfig;

import model.media.PostType2;

public class CommentViewDelegate extends BasePostAdapter {

    public CommentViewDelegate(
        @NonNull PostViewConfig viewConfig,
        @NonNull RecyclerView.RecycledViewPool recycledViewPool,
        @NonNull PostMediaSource imageLoader,
        @NonNull PostView.PostActionListener eventListener) {

        // Every PostView this delegate creates receives this type.
        super(PostType2.IMAGE, viewConfig, recycledViewPool, imageLoader, eventListener);
    }

    @Override
    public ImagePostViewHolder createViewHolder(@NonNull ViewGroup parent) {
        // The holder must extend PostViewHolder, because the base bindViewHolder casts to it.
        return new ImagePostViewHolder(createPostView(parent));
    }
}
