/*
 * Base holder for post rows whose item view is itself a PostView. The cast in the constructor
 * throws ClassCastException for any other view.
 */
package feed.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.widget.post.PostView;

public abstract class PostViewHolder extends RecyclerView.ViewHolder {

    public PostView postView;

    public PostViewHolder(@NonNull View viewContainer) {
        super(viewContainer);

        // BasePostAdapter reaches the view through this field to bind or update it.
        postView = (PostView) viewContainer;
    }
}
