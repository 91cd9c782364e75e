/*
 * Holds the description text and log-in button of a row, both found by id in the item layout; a
 * field is null if the layout lacks that id.
 */
package app.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dorriren.preggie.R;

public class TextButtonViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public MaterialButton button;

    public TextButtonViewHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.item_authorized_parent_description);
        button = (MaterialButton) view.findViewById(R.id.item_authorized_parent_log_in);
    }
}
