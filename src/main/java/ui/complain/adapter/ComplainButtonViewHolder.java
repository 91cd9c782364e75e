/*
 * Holds a complaint row whose root view is itself the Button; the constructor casts itemView, so
 * the inflated layout's root must be a Button.
 */
package ui.complain.adapter;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

public class ComplainButtonViewHolder extends RecyclerView.ViewHolder {
    public Button button;

    public ComplainButtonViewHolder(View itemView) {
        super(itemView);
        this.button = (Button)itemView;
    }
}
