/*
 * Shows a fixed loading placeholder row for PostCommentsLoadingPlaceHolder items. The layout is
 * inflated once per holder, and binding changes nothing.
 */
package app.post.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.comments.PostCommentsLoadingPlaceHolder;

import java.util.List;

public class PostBodyDelegate extends AdapterDelegate {
    public PostBodyDelegate() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int pos, List payloads) {
        // The casts require holders created by onCreateViewHolder below.
        bindPlaceHolder((PlaceHolderViewHolder) holder, (PostCommentsLoadingPlaceHolder) item, pos, payloads);
    }

    /**
     * Empty because the placeholder row has no per-item views to update.
     */
    public void bindPlaceHolder(PlaceHolderViewHolder holder, PostCommentsLoadingPlaceHolder model, int pos, List<Object> payloads) {
    }

    @Override
    public PlaceHolderViewHolder onCreateViewHolder(final ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_load_placeholder, parent, false);
        return new PlaceHolderViewHolder(itemView);
    }
}
