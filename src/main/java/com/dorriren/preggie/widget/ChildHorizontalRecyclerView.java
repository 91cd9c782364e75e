/*
 * Horizontal list that shares gestures with an enclosing scrolling parent. On DOWN it stops the
 * parent from intercepting. Once the finger leaves the slop radius, a move whose distance or
 * velocity is mainly horizontal stays with this list; otherwise the parent is allowed to
 * intercept. onInterceptTouchEvent and onTouchEvent share the DOWN point and the horizontalSwipe
 * latch, and UP or CANCEL resets the latch.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.datastore.ViewUtils;
import app.helpers.SwipeGeometry;

public class ChildHorizontalRecyclerView extends RecyclerView {

    private int lastX;
    private int lastY;
    /**
     * Obtained lazily and reused across gestures; it is cleared on each DOWN.
     */
    private VelocityTracker velocityTracker;
    /**
     * Set once a move counts as horizontal; later moves in the same gesture skip the check.
     */
    private boolean horizontalSwipe;
    private final float swipeDistanceFast = 150;
    private final float swipeDistanceSlow = 50;
    private final int swipeThresholdFast;
    private final int swipeThresholdSlow;

    @SuppressWarnings("unused")
    public ChildHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public ChildHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px wide screen the fast threshold is 108 px and the slow one is 21
        // px, since 21.6 is truncated.
        swipeThresholdFast = (int)(0.1f * screenWidth);
        swipeThresholdSlow = (int)(0.02f * screenWidth);
    }

    private void log(String message) {
    }

    private VelocityTracker getVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }

    /**
     * Always reports it can scroll horizontally in either direction, even at either end of the
     * list.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The base call runs first so RecyclerView keeps its own touch tracking; its result is
        // ignored.
        super.onInterceptTouchEvent(ev);
        log("onInterceptTouchEvent " + ViewUtils.actionName(ev));
        final VelocityTracker tracker = getVelocityTracker();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Adding 0.5 before the int cast rounds a non-negative coordinate to the nearest
                // pixel, so 10.6 becomes 11.
                lastX = (int) (ev.getX() + 0.5f);
                lastY = (int) (ev.getY() + 0.5f);
                tracker.clear();
                tracker.addMovement(ev);
                horizontalSwipe = false;
                log("onInterceptTouchEvent horizontal recycler DOWN dx = " + lastX + "; dy = " + lastY + "; SWIPE_THRESHOLD_SLOP_SLOW = " + swipeThresholdSlow + "; SWIPE_THRESHOLD_SLOP_FAST = " + swipeThresholdFast);
                // Claims the gesture for now; the parent gets it back only if a later move proves
                // mostly vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int x = (int) (ev.getX() + 0.5f);
                final int y = (int) (ev.getY() + 0.5f);
                tracker.addMovement(ev);
                // Velocities here are in pixels per 100 ms.
                tracker.computeCurrentVelocity(100);
                // lastX and lastY are set only on DOWN, so dx and dy are the total travel since
                // the touch began.
                float dx = x - lastX;
                float dy = y - lastY;
                final float velocityX = tracker.getXVelocity();
                final float velocityY = tracker.getYVelocity();
                log("onInterceptTouchEvent recycler MOVE dx = " + dx + "; dy = " + dy + "; velocityX = " + velocityX + "; velocityY = " + velocityY);

                // Once latched, every further move is intercepted from the child views.
                if (horizontalSwipe) {
                    return true;
                }
                if (SwipeGeometry.isOutsideSlop(dx, dy, swipeThresholdSlow)) {

                    if (SwipeGeometry.isHorizontalDominant(dx, dy)
                            || SwipeGeometry.isHorizontalDominant(velocityX, velocityY)) {
                        log("horizontal recycler requestDisallowInterceptTouchEvent TRUE");
                        horizontalSwipe = true;
                        return true;
                    } else {
                        log("horizontal recycler requestDisallowInterceptTouchEvent FALSE");
                        // Releases the parent so it can intercept the rest of this mostly vertical
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }

                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                horizontalSwipe = false;
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base RecyclerView scrolls the list first; its result is returned for any event not
        // decided below.
        boolean r = super.onTouchEvent(ev);
        log("onTouchEvent " + ViewUtils.actionName(ev) + " " + r);
        final VelocityTracker tracker = getVelocityTracker();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                final int x = (int) (ev.getX() + 0.5f);
                final int y = (int) (ev.getY() + 0.5f);
                tracker.addMovement(ev);
                // Unlike onInterceptTouchEvent, velocity here is in pixels per second, from the
                // same tracker and the same DOWN point.
                tracker.computeCurrentVelocity(1000);

                float dx = x - lastX;
                float dy = y - lastY;
                final float velocityX = tracker.getXVelocity();
                final float velocityY = tracker.getYVelocity();

                log("onTouchEvent recycler MOVE dx = " + dx + "; dy = " + dy + "; velocityX = " + velocityX + "; velocityY = " + velocityY);

                // horizontalSwipe is set only in onInterceptTouchEvent; here it is only read, and
                // a horizontal move returns true without setting it.
                if (horizontalSwipe) {
                    return true;
                }

                if (SwipeGeometry.isOutsideSlop(dx, dy, swipeThresholdSlow)) {
                    if (SwipeGeometry.isHorizontalDominant(dx, dy)
                            || SwipeGeometry.isHorizontalDominant(velocityX, velocityY)) {
                        log("onTouchEvent horizontal recycler requestDisallowInterceptTouchEvent TRUE");
                        return true;
                    } else {
                        log("onTouchEvent horizontal recycler requestDisallowInterceptTouchEvent FALSE");
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                horizontalSwipe = false;
                break;
            }
        }

        return r;
    }

}
