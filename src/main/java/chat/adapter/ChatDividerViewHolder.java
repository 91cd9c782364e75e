/*
 * Holds the plain divider view and looks up no child views.
 */
package chat.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChatDividerViewHolder extends RecyclerView.ViewHolder {
    public ChatDividerViewHolder(View itemView) {
        super(itemView);
    }
}
