/*
 * Gives a LinearLayout the same request lock as RequestDependImageView. The RequestLock field owns
 * the subscription and the enabled flag, and the layout only forwards to it.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import io.reactivex.rxjava3.core.Observable;

/**
 * Layout that depends on the request its tap started: it is disabled, so further taps are
 * ignored, until that request ends, successfully or with an error.
 */
public class RequestDependLinearLayout extends LinearLayout {

    private final RequestLock lock = new RequestLock(this);

    public RequestDependLinearLayout(Context context) {
        super(context);
    }

    public RequestDependLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestDependLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Follows the given request instead of the previous one. A null request leaves the layout
     * enabled.
     */
    public void setRequestObservable(Observable<?> requestObservable) {
        // setEnabled on a ViewGroup does not reach its children, so only taps the layout handles
        // itself are blocked while the request runs.
        lock.follow(requestObservable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ending the subscription here means a later completion never touches a detached layout,
        // and the layout is left enabled.
        lock.release();
        super.onDetachedFromWindow();
    }
}
