/*
 * Sets only the top offset of each row, chosen from the row's adapter position.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

/**
 * Vertical list spacing: every row but the first gets a small top gap (content_padding_small), so
 * rows don't touch.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position gets -1 here and no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            // Read on every call from the row's own resources, as whole pixels.
            outRect.top = view.getResources().getDimensionPixelSize(R.dimen.content_padding_small);
        } else {
            // Set explicitly so that the first row sits flush with the top of the list.
            outRect.top = 0;
        }
    }
}
