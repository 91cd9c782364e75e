/*
 * Shows at most one header row, whose presence follows the visible flag. setVisible inserts or
 * removes row 0, and setContent stores the texts and refreshes the row only when it exists. The
 * two text views are built in code and bound from the stored fields, so a row inserted later shows
 * the content set while it was hidden.
 */
package searchheader;

import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Single-row header above the share sections: the invitation title and the search hint text.
 * Holds no row while hidden.
 */
public class SearchHeaderAdapter extends RecyclerView.Adapter<SearchHeaderAdapter.HeaderViewHolder> {

    /**
     * Starts false, so the adapter holds no row until setVisible(true) is called.
     */
    private boolean visible;

    private String invitationText;

    private Spanned searchText;

    public void setContent(String invitationText, Spanned searchText) {
        this.invitationText = invitationText;
        this.searchText = searchText;
        if (visible) {
            notifyItemChanged(0);
        }
    }

    public void setVisible(boolean visible) {
        // Repeating the current state returns early, so the row is never inserted twice or removed
        // when absent, either of which would put the notified count out of step with getItemCount.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            notifyItemInserted(0);
        } else {
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleView = new TextView(parent.getContext());
        TextView textView = new TextView(parent.getContext());
        layout.addView(titleView);
        layout.addView(textView);
        return new HeaderViewHolder(layout, titleView, textView);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // Only position 0 exists, so the position argument is not needed.
        holder.titleView.setText(invitationText);
        holder.textView.setText(searchText);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView textView;

        HeaderViewHolder(LinearLayout itemView, TextView titleView, TextView textView) {
            super(itemView);
            this.titleView = titleView;
            this.textView = textView;
        }
    }
}
