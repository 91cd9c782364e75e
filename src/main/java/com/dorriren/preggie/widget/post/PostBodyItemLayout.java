/*
 * Watches touches on a post body and treats two ACTION_UP events less than 400 ms apart as a
 * double tap. If the parent is a PostView with an event listener, the second tap is consumed and
 * onPostBodyDoubleClick is called; every other event falls through to RelativeLayout's default
 * interception.
 */
package com.dorriren.preggie.widget.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.RelativeLayout;

/**
 * Detects double taps on the post body and reports them to the listener of the parent {@link PostView}.
 */
public class PostBodyItemLayout extends RelativeLayout {
    public PostBodyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private long lastTap = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent touchEvent) {
        int action = touchEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_UP) {
                long thisTime = System.currentTimeMillis();
                // E.g. ups at 1000 ms and 1300 ms differ by 300 ms and count; resetting lastTap to
                // 0 makes a third tap start a new pair.
                if (thisTime - lastTap < 400) { //double tap
                    ViewParent parent = getParent();
                    if (parent instanceof PostView) {
                        PostView postView = (PostView) parent;
                        if (postView.eventListener != null) {
                            lastTap = 0;
                            postView.eventListener.onPostBodyDoubleClick();
                            // Returning true intercepts the gesture, so child views do not receive
                            // this tap.
                            return true;
                        }
                    }
                    lastTap = 0;
                } else {
                    lastTap = thisTime;
                }
            }
        }
        return super.onInterceptTouchEvent(touchEvent);
    }
}
