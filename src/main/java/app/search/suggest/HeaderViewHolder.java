/*
 * Holder for a suggestion header row, whose whole inflated view is the header's TextView, so the
 * cast assumes the layout root is a TextView.
 */
package app.search.suggest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView;
    }
}
