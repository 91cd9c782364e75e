/*
 * Holds a description row whose root view is the EditText itself.
 */
package ui.complain.adapter;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

public class ComplainDescriptionViewHolder extends RecyclerView.ViewHolder {
    public EditText editText;

    public ComplainDescriptionViewHolder(View itemView) {
        super(itemView);
        this.editText = (EditText)itemView;
        // The shadow radius equals the bottom extended padding, with zero offset and color 0,
        // which is fully transparent.
        this.editText.setShadowLayer((float)this.editText.getExtendedPaddingBottom(), 0.0F, 0.0F, 0);
    }
}
