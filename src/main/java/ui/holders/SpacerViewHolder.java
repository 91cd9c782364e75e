/*
 * Caches the top, middle and bottom spacer views of a spacer row, so binding code can reach them
 * without repeated lookups.
 */
package ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class SpacerViewHolder extends RecyclerView.ViewHolder {
    public View topSpacer;
    public View middleSpacer;
    public View bottomSpacer;

    public SpacerViewHolder(View view) {
        super(view);
        topSpacer = view.findViewById(R.id.top_space);
        middleSpacer = view.findViewById(R.id.middle_space);
        bottomSpacer = view.findViewById(R.id.bottom_space);
    }
}
