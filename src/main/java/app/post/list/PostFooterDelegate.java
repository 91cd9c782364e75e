/*
 * Binds the sub-comment navigation row for PostSubCommentNavigationHeader items. It labels the
 * button for older comments or new answers, and shows a progress bar in place of the controls
 * while loading.
 */
package app.post.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.PostSubCommentNavigationHeader;

import java.util.List;

public class PostFooterDelegate extends AdapterDelegate {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int pos, List payloads) {
        bindHeader((SubCommentNavigationHeaderViewHolder) holder, (PostSubCommentNavigationHeader) item, pos, payloads);
    }

    /**
     * The label follows isOlderDirection. While loading, the button and the top and bottom views
     * go INVISIBLE and keep their space, and the progress bar shows. No click listener is attached
     * to the button here.
     */
    public void bindHeader(SubCommentNavigationHeaderViewHolder holder, PostSubCommentNavigationHeader model, int pos, List<Object> payloads) {
        boolean loading = model.isLoading;
        holder.loadButton.setText(model.isOlderDirection ? R.string.button_load_older_comments : R.string.button_show_new_answers);
        holder.loadButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        holder.progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        holder.topView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        holder.bottomView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public SubCommentNavigationHeaderViewHolder onCreateViewHolder(final ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_comment_header, parent, false);

        return new SubCommentNavigationHeaderViewHolder(itemView);
    }
}
