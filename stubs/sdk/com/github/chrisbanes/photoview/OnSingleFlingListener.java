// Stand-in for PhotoView 2.x OnSingleFlingListener (com.github.chrisbanes:PhotoView is not served here).
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

/**
 * Told about a one-finger fling on the photo.
 */
public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
