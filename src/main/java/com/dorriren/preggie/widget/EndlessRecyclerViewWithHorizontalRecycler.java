/*
 * RecyclerView that respects a child's request not to intercept for the rest of a gesture, so a
 * nested horizontal list can keep its swipes. The flag is set through
 * requestDisallowInterceptTouchEvent and cleared on each ACTION_DOWN.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EndlessRecyclerViewWithHorizontalRecycler extends EndlessRecyclerView {

    private boolean disallowIntercept;

    public EndlessRecyclerViewWithHorizontalRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs on every event, even when its result is dropped, so its own touch state still
        // sees the whole stream.
        boolean mintercept = super.onInterceptTouchEvent(ev);
        // A new gesture clears the request and is never intercepted at its first event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
            return false;
        }

        if (disallowIntercept) {
            return false;
        } else {
            return mintercept;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stored before being passed up, so the next onInterceptTouchEvent sees it.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
