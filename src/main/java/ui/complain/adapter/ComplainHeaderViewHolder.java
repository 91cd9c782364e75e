/*
 * Finds the header's title and subtitle views by id once per holder; if the layout lacks either
 * id, findViewById returns null and binding fails.
 */
package ui.complain.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ComplainHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subtitleView;

    public ComplainHeaderViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView)itemView.findViewById(2131362851);
        this.subtitleView = (TextView)itemView.findViewById(2131362850);
    }
}
