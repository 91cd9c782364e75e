/*
 * A swipe-refresh container that remembers whether a descendant has asked it not to intercept, and
 * while that request stands it skips SwipeRefreshLayout's own interception. The flag is cleared at
 * the start of each gesture in both dispatchTouchEvent and onInterceptTouchEvent, so a request
 * only lasts for the gesture that made it.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FeedSwipeRefreshLayout extends SwipeRefreshLayout {
    private boolean disallowIntercept;

    public FeedSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false; // сброс при каждом новом касании
        }
        if (disallowIntercept) {
            return false; // не позволяем SwipeRefreshLayout перехватить событие
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean iDisallowIntercept) {
        // независимо от вызова, внутри SwipeRefreshLayout мы всегда сохраняем флаг
        disallowIntercept = iDisallowIntercept;
        // super still receives the call, so the request travels upward as usual.
        super.requestDisallowInterceptTouchEvent(iDisallowIntercept);
    }
}
