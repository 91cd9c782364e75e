/*
 * Caches the value text, label text and divider of a count row, so binding code can set them
 * without repeated lookups.
 */
package ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class CountViewHolder extends RecyclerView.ViewHolder {
    public TextView valueText;
    public TextView labelText;
    public View divider;

    public CountViewHolder(View view) {
        super(view);
        valueText = view.findViewById(R.id.count_value);
        labelText = view.findViewById(R.id.count_label);
        divider = view.findViewById(R.id.count_divider);
    }
}
