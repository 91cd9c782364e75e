/*
 * Linear layout manager whose only constructor takes XML attributes. It turns off auto-measure and
 * never scrolls the list to bring a requested child rectangle on screen.
 */
package com.dorriren.preggie.util.layout.managers;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithoutAutoScroll extends LinearLayoutManager {



    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }



    /**
     * Both overloads report the request as handled only when the list is attached and the child is
     * at least partly visible; the scrolling base behaviour is never called.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return parent.isAttachedToWindow() && isViewPartiallyVisible(child, false, true);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return parent.isAttachedToWindow() && isViewPartiallyVisible(child, false, true);
    }

    public LinearLayoutManagerWithoutAutoScroll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
