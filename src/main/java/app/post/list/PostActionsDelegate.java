/*
 * Binds the navigation header of the comment list, a PostCommentsNavigationHeader shown in a
 * LoadMoreViewHolder. Click listeners are attached once in onCreateViewHolder and forward to
 * PostActionsListener, so the primary button loads older comments and the secondary button loads
 * newer ones. Each bind only swaps the controls for a progress bar while loading, and a null
 * listener turns both buttons into no-ops.
 */
package app.post.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.thanks.AdapterDelegate;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.comments.PostCommentsNavigationHeader;

import java.util.List;

public class PostActionsDelegate extends AdapterDelegate {
    private final PostActionsListener listener;

    public PostActionsDelegate(PostActionsListener listener) {
        this.listener = listener;
    }

    private void onLoadOlderClick(View v) {
        PostActionsListener actionListener = listener;
        if (actionListener != null) {
            actionListener.onLoadOlder();
        }
    }

    private void onLoadNewerClick(View v) {
        PostActionsListener actionListener = listener;
        if (actionListener != null) {
            actionListener.onLoadNewer();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item, int pos, List payloads) {
        bindHeader((LoadMoreViewHolder) holder, (PostCommentsNavigationHeader) item, pos, payloads);
    }

    /**
     * While loading, the two buttons and the empty and retry views go INVISIBLE and keep their
     * space, and only the progress bar shows; otherwise the reverse applies. Payloads are ignored,
     * so every bind sets all five views.
     */
    public void bindHeader(LoadMoreViewHolder holder, PostCommentsNavigationHeader model, int pos, List<Object> payloads) {
        boolean loading = model.isLoading;

        holder.primaryButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        holder.secondaryButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        holder.emptyView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        holder.retryView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        holder.progressBar.setVisibility(!loading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(final ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_comment_load, parent, false);
        LoadMoreViewHolder holder = new LoadMoreViewHolder(itemView);

        // Attached here rather than in bind because they depend only on the delegate's listener,
        // not on the item.
        holder.primaryButton.setOnClickListener(this::onLoadOlderClick);
        holder.secondaryButton.setOnClickListener(this::onLoadNewerClick);

        return holder;
    }

    public interface PostActionsListener {
        void onLoadOlder();

        void onLoadNewer();
    }
}
