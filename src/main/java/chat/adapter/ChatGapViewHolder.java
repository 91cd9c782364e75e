/*
 * Caches the gap row's label and progress bar. Both are found by id once, when the holder is
 * created, so binding never searches the view tree again.
 */
package chat.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class ChatGapViewHolder extends RecyclerView.ViewHolder {

    public TextView gapLabel;
    public ProgressBar gapProgress;

    public ChatGapViewHolder(View itemView) {
        super(itemView);

        gapLabel = itemView.findViewById(R.id.gapLabel);
        gapProgress = itemView.findViewById(R.id.gapProgress);
    }

}
