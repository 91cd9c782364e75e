/*
 * A text view that calls an optional listener after every layout pass, once super has positioned
 * the text, so the listener can read final sizes.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView, который уведомляет слушателя после layout
 */
public class CropTextView extends PreggieTextView  {

    public interface OnLayoutFinishedListener {
        void onLayoutFinished();
    }

    private OnLayoutFinishedListener onLayoutFinishedListener;

    public CropTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutFinishedListener != null) {
            onLayoutFinishedListener.onLayoutFinished();
        }
    }

    /**
     * Keeps the listener in a plain field; passing null stops the callbacks.
     */
    public void setOnLayoutFinishedListenerWeakReference(
            final OnLayoutFinishedListener listener) {
        this.onLayoutFinishedListener = listener;
    }

}
