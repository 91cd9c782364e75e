/*
 * Grid layout manager whose programmatic smooth scrolls use a custom scroller that, when scrolling
 * vertically, stops with the target item aligned to the start edge of the list.
 */
package com.dorriren.preggie.util.layout.managers;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutManagerWithSmoothScroller extends GridLayoutManager {

    public GridLayoutManagerWithSmoothScroller(Context context, AttributeSet attrs,
                                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridLayoutManagerWithSmoothScroller(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SmoothScroller linearSmoothScroller =
                new SmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Inner and non-static, so it can ask the enclosing manager for the direction toward a target
     * that is not laid out yet.
     */
    private class SmoothScroller extends LinearSmoothScroller
    {
        public SmoothScroller(Context context)
        {
            super(context);
        }
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
            return GridLayoutManagerWithSmoothScroller.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
