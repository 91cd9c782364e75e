/*
 * Caches a row's nested horizontal list and its parent container, looked up once from the item
 * view. Either is null if the layout lacks its id.
 */
package ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.ChildHorizontalRecyclerView;

public class HorizontalListViewHolder extends RecyclerView.ViewHolder {
    public ChildHorizontalRecyclerView horizontalList;
    public View container;

    public HorizontalListViewHolder(View itemView) {
        super(itemView);
        horizontalList = itemView.findViewById(R.id.horizontal_list);
        container = itemView.findViewById(R.id.horizontal_list_parent);
    }
}
