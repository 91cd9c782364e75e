/*
 * A dot indicator that shows at most five dots however many pages exist. setCount adds or removes
 * dot views to match min(5, count), then setSelectedPosition maps the page position onto one of
 * the dots. It also picks an alpha pattern that fades the side or sides where more pages lie
 * beyond the five shown.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;

public class ImageSliderIndicator extends LinearLayout {

    private final float[] alphaFull = {1f, 1f, 1f, 1f, 1f};

    private final float[] alphaStartEdge = {0.2f, 0.5f, 1f, 1f, 1f};

    private final float[] alphaEndEdge = {1f, 1f, 1f, 0.5f, 0.2f};

    private final float[] alphaCenter = {0.2f, 0.5f, 1f, 0.5f, 0.2f};

    /**
     * Every dot shares this one LayoutParams instance.
     */
    private ViewGroup.LayoutParams dotLayoutParams;

    private int totalCount = 0;
    private int visibleCount = 0;

    public ImageSliderIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createDotLayoutParams(context);
    }

    private float[] getAlphas(int position, int rightTail) {
        // With more than five pages, the end dots fade near the start, the start dots fade near
        // the end, and both sides fade in the middle.
        if (totalCount <= 5) {
            return alphaFull;
        }
        if (position <= 2) {
            return alphaEndEdge;
        }
        if (rightTail <= 2) {
            return alphaStartEdge;
        }
        return alphaCenter;
    }

    private void createDotLayoutParams(Context context) {
        int sideMargin = context.getResources().getDimensionPixelOffset(2131166392);
        int size = context.getResources().getDimensionPixelOffset(2131166393);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.setMargins(sideMargin, 0, sideMargin, 0);
        dotLayoutParams = layoutParams;
    }

    public void setCount(int count, int position) {
        this.totalCount = count;
        this.visibleCount = Math.min(5, count);
        int childCount = getChildCount();
        if (visibleCount > childCount) {
            for (int i = 0; i < visibleCount - childCount; i++) {
                View dot = new View(getContext());
                dot.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.image_slider_indicator_dot_item));
                addView(dot);
                dot.setLayoutParams(dotLayoutParams);
            }
        } else if (visibleCount < childCount) {
            for (int i = 0; i < childCount - visibleCount; i++) {
                // Removes from the end: for 5 children and count 3, it removes index 4 and then
                // index 3.
                removeViewAt(childCount - 1 - i);
            }
        }
        setSelectedPosition(position);
    }

    public void setSelectedPosition(int position) {
        int rightTail = totalCount - position - 1;
        // Positions outside [0, totalCount) are ignored.
        if (position < 0 || rightTail < 0) return;

        int selectedIndex;
        // Near either end, the selected dot moves toward that edge; elsewhere it stays on the
        // middle dot. Example with 10 pages: position 8 has rightTail 1, so the index is 5 + (8 -
        // 10) = 3 with alphaStartEdge, while position 5 gives index 2 with alphaCenter.
        if (position <= 1 || rightTail <= 1) {
            selectedIndex = position < 2 ? position : visibleCount + (position - totalCount);
        } else {
            selectedIndex = 2;
        }

        float[] alphas = getAlphas(position, rightTail);

        for (int i = 0; i < visibleCount; i++) {
            View dot = getChildAt(i);
            dot.setAlpha(alphas[i]);
            dot.setSelected(selectedIndex == i);
        }
    }
}
