/*
 * Reserves the divider's height below every row but the last in getItemOffsets, then paints a
 * rectangle into that space in onDraw across the list's padded width.
 */
package list.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.DimensionUtils;

/**
 * Draws a one-dp line in the given color under every row except the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public DividerDecoration(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, ContextCompat.getColor(context, R.color.divider));
    }

    public DividerDecoration(Context context, RecyclerView recyclerView, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Math.max keeps the line at least one pixel even when the conversion yields 0.
        height = Math.max(1, DimensionUtils.dpToPx(1, context));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offset. The last item, such as position 4 of 5
        // items, gets none either.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same test as getItemOffsets, so a line is drawn only where space was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // Adds translationY so the line follows a row while it animates or is dragged.
            int top = child.getBottom() + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
