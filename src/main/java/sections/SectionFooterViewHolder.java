/*
 * Wraps a footer row's view for a RecyclerView; it binds no data, so the row shows only what its
 * layout holds.
 */
package sections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the footer row that closes a section of a list; list decorations draw a divider
 * below it as below a post.
 */
public class SectionFooterViewHolder extends RecyclerView.ViewHolder {

    public SectionFooterViewHolder(View itemView) {
        super(itemView);
    }
}
