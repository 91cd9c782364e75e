/*
 * Holds the text and progress bar of a loading row; both are looked up by id once, when the holder
 * is created, so binding needs no repeated lookups.
 */
package app.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public ProgressBar progressBar;

    public LoadingViewHolder(View view) {
        super(view);
        textView = (TextView) view.findViewById(R.id.base_item_text_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.base_item_progress);
    }
}
