/*
 * Sets top and bottom insets from the item position only; left and right stay zero.
 */
package list.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing: a distinct top gap for the first item, a shared top gap for the rest and a
 * bottom gap only after the last.
 */
public class SpacingDecoration2 extends RecyclerView.ItemDecoration {

    private final int firstTopSpace;
    private final int topSpace;
    private final int bottomSpace;

    public SpacingDecoration2(int firstTopSpace, int topSpace, int bottomSpace) {
        this.firstTopSpace = firstTopSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION takes the else branch and gets topSpace.
        if (position == 0) {
            outRect.top = firstTopSpace;
        } else {
            outRect.top = topSpace;
        }
        // With a single item, both branches apply: firstTopSpace above it and bottomSpace below
        // it.
        if (position == state.getItemCount() - 1) {
            outRect.bottom = bottomSpace;
        }
    }
}
