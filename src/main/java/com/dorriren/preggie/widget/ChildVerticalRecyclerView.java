/*
 * A vertical list that decides, for each gesture, whether a drag belongs to itself or to its
 * parent. On ACTION_DOWN, onInterceptTouchEvent records the start point, looks for a horizontally
 * scrollable child under the finger and asks the parent not to intercept. On each ACTION_MOVE,
 * both touch methods compare displacement and tracker velocity against width-based slops, then
 * either claim the gesture by setting intercepted or let the parent intercept again. downX, downY,
 * intercepted and ownDisallowIntercept are shared by both touch methods and the
 * requestDisallowInterceptTouchEvent override, so the DOWN branch has to run first in every
 * gesture.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.datastore.ViewUtils;
import app.helpers.SwipeGeometry;

public class ChildVerticalRecyclerView extends EndlessRecyclerView {

    // Параметры свайпов
    private float slopFast = 100F;
    /**
     * Both slops are replaced in the constructor by fractions of the display width, so these
     * initial values only hold until initSwipeThresholds runs.
     */
    private float slopSlow = 20F;
    private int screenWidth;
    private boolean hasScrollingChild;

    /**
     * These are compared with |vx| in onInterceptTouchEvent, where velocity is computed per 100
     * ms, so 150 corresponds to 1500 px/s and 50 to 500 px/s.
     */
    private final float velocityFast = 150f;
    private final float velocitySlow = 50f;

    private int downX;
    private int downY;
    private boolean intercepted;
    private VelocityTracker velocityTracker;

    /**
     * True from ACTION_DOWN until this view hands a horizontal swipe to the parent. While it is
     * true, requestDisallowInterceptTouchEvent re-asserts the disallow whenever a child lifts it.
     */
    private boolean ownDisallowIntercept;
    private Rect hitRect = new Rect();

    public ChildVerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSwipeThresholds();
    }

    /**
     * Depth-first search for a visible descendant under (x, y) that can still scroll left.
     * Coordinates are shifted into each child's space by subtracting its hit-rect origin before
     * recursing. A child already at its leftmost position does not count.
     */
    private View findHorizontalScrollChild(ViewGroup parent, float x, float y) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(hitRect);
                if (hitRect.contains((int) x, (int) y)) {
                    if (child.canScrollHorizontally(-1)) return child;
                    if (child instanceof ViewGroup) {
                        View nested = findHorizontalScrollChild((ViewGroup) child,
                                x - hitRect.left, y - hitRect.top);
                        if (nested != null) return nested;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Example: a 1080 px wide display gives slopFast = 108 and slopSlow = 54.
     */
    private void initSwipeThresholds() {
        int width = getResources().getDisplayMetrics().widthPixels;
        screenWidth = width;
        slopFast = 0.1F * screenWidth;
        slopSlow = 0.05F * screenWidth;
    }

    // Отладочный лог отключён
    private void logDebug(String msg) {}


    private VelocityTracker getVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) return true;
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // super is always called so RecyclerView keeps its own drag state. For DOWN its result is
        // then forced to false; for MOVE it only matters when no branch below returns early.
        boolean r = super.onInterceptTouchEvent(e);
        logDebug("onInterceptTouchEvent " + ViewUtils.actionName(e) + " result = " + r + "; event = " + e);
        VelocityTracker vt = getVelocityTracker();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                vt.clear();
                vt.addMovement(e);
                // Adding 0.5 before the int cast rounds positive coordinates to the nearest pixel,
                // the same way dx and dy are computed on MOVE.
                downX = (int) (e.getX() + 0.5f);
                downY = (int) (e.getY() + 0.5f);
                hasScrollingChild = findHorizontalScrollChild(this, e.getX(), e.getY()) != null;
                logDebug("onInterceptTouchEvent recycler DOWN " +
                        "dx = " + downX + "; dy = " + downY +
                        "; SWIPE_THRESHOLD_SLOP_FAST = " + slopFast +
                        "; SWIPE_THRESHOLD_SLOP_SLOW = " + slopSlow);
                intercepted = false;
                ownDisallowIntercept = true;
                // Запрещаем родителю перехватывать свайп!
                logDebug("onInterceptTouchEvent recycler requestDisallowInterceptTouchEvent TRUE");
                // Claims the gesture up front. The parent only regains interception when a MOVE
                // below judges the swipe horizontal.
                getParent().requestDisallowInterceptTouchEvent(true);
                r = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                logDebug("onInterceptTouchEvent intercepted FALSE");
                intercepted = false;
                break;

            case MotionEvent.ACTION_MOVE:
                vt.addMovement(e);
                vt.computeCurrentVelocity(100);

                float dy = (int) (e.getY() + 0.5f) - downY;
                float dx = (int) (e.getX() + 0.5f) - downX;
                float vx = vt.getXVelocity();
                float vy = vt.getYVelocity();

                logDebug("onInterceptTouchEvent MOVE " +
                        "dx = " + dx +
                        "; dy = " + dy +
                        "; velocityX = " + vx +
                        "; velocityY = " + vy);

                // Once the list has claimed a gesture, it keeps it for every later MOVE until UP
                // or CANCEL clears the flag.
                if (intercepted) {
                    logDebug("onInterceptTouchEvent return TRUE cause intercepted TRUE");
                    return true;
                }

                boolean isVelocityHorizontal = SwipeGeometry.isHorizontalDominant(vx, vy);
                boolean isScrollHorizontal = SwipeGeometry.isHorizontalDominant(dx, dy);
                boolean didReachSlowSlop = SwipeGeometry.isOutsideSlop(dx, dy, slopSlow);
                boolean didReachFastSlop = SwipeGeometry.isOutsideSlop(dx, dy, slopFast);

                logDebug("onInterceptTouchEvent MOVE " +
                        "isVelocityHorizontal = " + isVelocityHorizontal +
                        "; isScrollHorizontal = " + isScrollHorizontal +
                        "; didReachSlowSlop = " + didReachSlowSlop +
                        "; didReachFastSlop = " + didReachFastSlop);

                // 1) Если найден горизонтальный скролл-ребёнок — обрабатываем его
                if (hasScrollingChild && (isVelocityHorizontal || isScrollHorizontal)) {
                    if (didReachSlowSlop) {
                        logDebug("onInterceptTouchEvent hasScrollingChild return FALSE");
                        return false;
                    }
                }

                // 2) Если свайп/тап преимущественно горизонтальный — перехватываем (отдаём родителю)
                if (isVelocityHorizontal && (Math.abs(vx) > velocityFast && didReachFastSlop || Math.abs(vx) < velocitySlow) && didReachSlowSlop) {
                    logDebug("onInterceptTouchEvent " +
                            "requestDisallowInterceptTouchEvent FALSE");
                    intercepted = false;
                    ownDisallowIntercept = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }

                // A non-horizontal velocity past the small slop makes the list claim the gesture.
                // A horizontal one that did not qualify above is neither claimed nor released on
                // this event.
                if (!isVelocityHorizontal) {
                    if (didReachSlowSlop) {
                        logDebug("onInterceptTouchEvent recycler return TRUE");
                        intercepted = true;
                        return true;
                    }
                }
                break;

        }
        if (r) {
            logDebug("onInterceptTouchEvent intercepted TRUE");
            intercepted = true;
        }
        logDebug("onInterceptTouchEvent return result " + r);
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean r = super.onTouchEvent(e);
        logDebug("onTouchEvent " + ViewUtils.actionName(e) + " result = " + r + "; event = " + e);
        VelocityTracker vt = getVelocityTracker();
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                logDebug("onTouchEvent intercepted FALSE");
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                vt.addMovement(e);
                vt.computeCurrentVelocity(1000); // pixels/sec

                // downX and downY come from the DOWN seen in onInterceptTouchEvent, so dx and dy
                // are the total displacement since the gesture began.
                float dy = (int) (e.getY() + 0.5f) - downY;
                float dx = (int) (e.getX() + 0.5f) - downX;
                float vx = vt.getXVelocity();
                float vy = vt.getYVelocity();

                logDebug("onTouchEvent recycler MOVE " +
                        "dx = " + dx +
                        "; dy = " + dy +
                        "; velocityX = " + vx +
                        "; velocityY = " + vy);

                if (intercepted) {
                    logDebug("onTouchEvent return TRUE cause intercepted TRUE");
                    return true;
                }
                // Past the small slop, the gesture is released to the parent only when both
                // displacement and velocity are horizontal; otherwise the list claims it.
                if (SwipeGeometry.isOutsideSlop(dx, dy, slopSlow)) {
                    if (
                            SwipeGeometry.isHorizontalDominant(dx, dy) &&
                                    SwipeGeometry.isHorizontalDominant(vx, vy)
                    ) {
                        logDebug("onTouchEvent recycler requestDisallowInterceptTouchEvent FALSE");
                        intercepted = false;
                        ownDisallowIntercept = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    logDebug("onTouchEvent recycler return TRUE");
                    intercepted = true;
                    return true;
                }
                break;
            default:
        }
        return r;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        logDebug("child requestDisallowIntercept = " + disallowIntercept + "; ownDisallowIntercept = " + ownDisallowIntercept);
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // The superclass call passes a child's false upward and would free the parent, so while
        // this view still owns the gesture it re-requests disallow from its own parent.
        if (!disallowIntercept && ownDisallowIntercept) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

}
