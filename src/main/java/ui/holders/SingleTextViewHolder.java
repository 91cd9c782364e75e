/*
 * Caches the single text view of a one-line row; it is null if the layout has no single_text_view
 * id.
 */
package ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class SingleTextViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public SingleTextViewHolder(View view) {
        super(view);
        textView = view.findViewById(R.id.single_text_view);
    }
}
