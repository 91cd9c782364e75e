/*
 * Caches a row's title and subtitle, both app text views, and its count text, looked up once from
 * the item view. Any of them is null when the layout lacks its id.
 */
package ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.widget.PreggieTextView;

public class TextPairViewHolder extends RecyclerView.ViewHolder {
    public PreggieTextView titleText;
    public PreggieTextView subtitleText;
    public TextView countText;

    public TextPairViewHolder(View view) {
        super(view);
        titleText = view.findViewById(R.id.title);
        subtitleText = view.findViewById(R.id.subtitle);
        countText = view.findViewById(R.id.radar_list_item_count);
    }
}
