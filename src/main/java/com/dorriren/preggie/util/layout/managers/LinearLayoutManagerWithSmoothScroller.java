/*
 * Linear layout manager whose smooth scrolls run at half the default speed, snap horizontally to
 * the start and report each requested position to an optional listener. A vertical snap preference
 * can be queued with setPendingSnapPosition; the next scroller that asks for it consumes it, and
 * SNAP_TO_START applies again afterwards.
 */
package com.dorriren.preggie.util.layout.managers;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public interface PositionListener{
        void onPositionScrolled(int position);
    }
    /**
     * Null when nothing is queued; it is cleared on its first read, so one queued value affects at
     * most one scroll.
     */
    private Integer pendingSnapPosition;
    private int verticalSnapPreference;
    private PositionListener positionListener;
    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Call this before smoothScrollToPosition; the value is handed back unchanged as the vertical
     * snap preference.
     */
    public void setPendingSnapPosition(int snapPosition) {
        pendingSnapPosition = snapPosition;
    }

    public void setVerticalSnapPreference(int verticalSnapPreference) {
        this.verticalSnapPreference = verticalSnapPreference;
    }

    public void setPositionListener(PositionListener listener){
        this.positionListener = listener;
    }
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Only positions below state.getItemCount() use the custom scroller and notify the listener. Other
        // positions get the default handling.
        if(position < state.getItemCount()) {
            RecyclerView.SmoothScroller linearSmoothScroller = new FastSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
            // The listener fires as soon as the scroll starts, not when the scroll reaches the
            // target.
            if(positionListener != null) {
                positionListener.onPositionScrolled(position);
            }
        }else {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

    private class FastSmoothScroller extends LinearSmoothScroller {
        public FastSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The base value is milliseconds per pixel, so doubling it makes each pixel take twice
            // as long.
            float MILLISECONDS_PER_INCH = super.calculateSpeedPerPixel(displayMetrics);
            return MILLISECONDS_PER_INCH * 2;
        }


        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Reading and clearing happen together, so a second call during the same scroll
            // already gets SNAP_TO_START.
            if (pendingSnapPosition != null) {
                Integer pendingPosition = pendingSnapPosition;
                pendingSnapPosition = null;
                return pendingPosition;
            } else {
                return SNAP_TO_START;
            }
        }
    }
}
