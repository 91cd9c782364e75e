/*
 * Delegates all locking to a RequestLock built with this view. setRequestObservable passes each
 * new request to the lock, and leaving the window releases it.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.reactivex.rxjava3.core.Observable;

/**
 * Image button that depends on the request its tap started: it is disabled, so further taps are
 * ignored, until that request ends, successfully or with an error.
 */
public class RequestDependImageView extends AppCompatImageView {

    /**
     * Made in the field initializer with this. RequestLock's constructor only stores the
     * reference, so the unfinished view is not used yet.
     */
    private final RequestLock lock = new RequestLock(this);

    public RequestDependImageView(Context context) {
        super(context);
    }

    public RequestDependImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestDependImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Follows the given request instead of the previous one. A null request leaves the view
     * enabled.
     */
    public void setRequestObservable(Observable<?> requestObservable) {
        lock.follow(requestObservable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Released before super, so the subscription ends and the view is enabled again. Once
        // reattached, the view follows nothing until setRequestObservable is called again.
        lock.release();
        super.onDetachedFromWindow();
    }
}
