/*
 * Holds the button of a list row, found once by its id in the item layout.
 */
package app.holder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class ButtonViewHolder extends RecyclerView.ViewHolder {
    public Button button;
    public ButtonViewHolder(View v) {
        super(v);
        button = v.findViewById(R.id.base_item_button);
    }
}
