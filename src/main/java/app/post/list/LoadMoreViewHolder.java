/*
 * Keeps the views of one load row of the comment list, so binding code reaches its two buttons,
 * its empty and retry views and its progress bar without looking them up again. The lookups run
 * once per holder, in the constructor.
 */
package app.post.list;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

/**
 * Holder of the load older/newer row of the comment list (item_comment_load).
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public final View primaryButton;
    public final View secondaryButton;
    public final View emptyView;
    public final View retryView;
    public final ProgressBar progressBar;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null for an id the inflated layout lacks, so a field may be null if
        // the holder is built on another layout.
        primaryButton = itemView.findViewById(R.id.primaryButton);
        secondaryButton = itemView.findViewById(R.id.secondaryButton);
        emptyView = itemView.findViewById(R.id.emptyView);
        retryView = itemView.findViewById(R.id.retryView);
        progressBar = itemView.findViewById(R.id.progressBar);
    }
}
