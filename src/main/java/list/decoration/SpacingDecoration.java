/*
 * Draws a fixed separator drawable over the bottom edge of every attached child, including the
 * last, spanning the list's padded width. It adds no item offsets, so the separator is painted on
 * top of whatever lies below each child.
 */
package list.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public SpacingDecoration(Context ctx) {
        // Loaded once when the decoration is created and reused on every draw pass.
        divider = ctx.getResources().getDrawable(R.drawable.search_recently_separator);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The separator starts below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
