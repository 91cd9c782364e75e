/*
 * Splits the gap between columns by column index so each cell's left plus right inset is the same,
 * and puts the full gap above every row but the first.
 */
package list.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.util.DimensionUtils;

/**
 * Even gaps between the cells of a grid: every cell gives up the same share of the gap on each
 * side, so all columns keep the same width. The outer edges get no gap.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context) {
        spacing = DimensionUtils.dpToPx(2, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any layout manager other than a grid counts as one column.
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Assumes each item takes one span, so the column is the position mod the span count.
        int column = position % spanCount;
        // With spanCount 3 and spacing 6: column 0 gets left 0 and right 4, column 1 gets 2 and 2,
        // and column 2 gets 4 and 0. Every cell loses 4 px.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
