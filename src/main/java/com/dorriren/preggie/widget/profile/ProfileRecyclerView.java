/*
 * A RecyclerView that never scrolls or takes touches itself and stays at least the display height
 * less a fixed dimension tall. Callers can hit-test a window point against its visible area.
 */
package com.dorriren.preggie.widget.profile;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

public class ProfileRecyclerView extends RecyclerView {

    public ProfileRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyMinHeight(context);
    }

    private void applyMinHeight(Context context) {
        // The minimum height is the display height less space_110, so the list fills that much
        // even with few items.
        setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels - context.getResources().getDimensionPixelOffset(R.dimen.space_110));
    }

    public boolean containsPoint(int x, int y) {
        Rect viewRect = new Rect();
        getGlobalVisibleRect(viewRect);
        return viewRect.contains(x, y);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reporting no vertical scroll leaves all scrolling to any enclosing scrolling view.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
