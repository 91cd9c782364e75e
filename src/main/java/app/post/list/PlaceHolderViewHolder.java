/*
 * Plain holder for rows with no views to bind, such as the loading placeholder.
 */
package app.post.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceHolderViewHolder extends RecyclerView.ViewHolder {
    public PlaceHolderViewHolder(View itemView) {
        super(itemView);
    }
}
