package com.dorriren.preggie.util;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

/**
 * Tracks vertical nested scrolls and flings and reports them to subclasses. Direction is 1 for a
 * positive dy or velocity and -1 otherwise.
 */
public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private int nestedScrollOffset = 0;
    private int preScrollOffset = 0;
    private int scrollThreshold = 0;

    private int scrollDirection = 0;
    private int flingDirection = 0;

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollingBehavior() { }

    public abstract void onScrollThresholdReached(CoordinatorLayout coordinatorLayout, @NonNull V child, View target, int dxConsumed, int dyConsumed, int[] consumed, int direction);
    protected abstract boolean onVerticalFling(CoordinatorLayout coordinatorLayout, @NonNull V child, View target, float velocityX, float velocityY, int direction);
    public abstract void onVerticalScrolled(CoordinatorLayout coordinatorLayout, @NonNull V child, int direction, int dyConsumed, int offset);

    @Override
    public WindowInsetsCompat onApplyWindowInsets(
            CoordinatorLayout parent,
            @NonNull V child,
            WindowInsetsCompat insets
    ) {
        return super.onApplyWindowInsets(parent, child, insets);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, @NonNull V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A zero velocity counts as -1.
        flingDirection = velocityY > 0 ? 1 : -1;
        return onVerticalFling(coordinatorLayout,child, target, velocityX, velocityY, flingDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, @NonNull V child, View target, float velocityX, float velocityY) {
         return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull V child, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, type);

        // The running sum restarts when a step's sign differs from it, so the threshold counts one
        // uninterrupted direction.
        boolean wrongDirection = (preScrollOffset > 0) != (dyConsumed > 0);
        if (wrongDirection)  {
            preScrollOffset = 0;
        }

        if (scrollThreshold == 0) {
            // Computed once, lazily, as 20% of the display height: 2000 px gives 400.
            scrollThreshold = (int) (coordinatorLayout.getContext().getResources().getDisplayMetrics().heightPixels * 0.2f);
        }

        // The sum is checked before this step is added. After firing, the sum restarts from this
        // step's dyConsumed.
        if (dyConsumed > 0 && preScrollOffset > scrollThreshold) {
            preScrollOffset = 0;
            flingDirection = 1;
            onScrollThresholdReached(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, flingDirection);
        } else if (dyConsumed < 0 && preScrollOffset < -scrollThreshold) {
            preScrollOffset = 0;
            flingDirection = -1;
            onScrollThresholdReached(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, flingDirection);
        }

        preScrollOffset += dyConsumed;

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);

        // The unconsumed sum resets when its sign reverses. scrollDirection changes only on such a
        // reversal and stays 0 until the first one.
        if (dyUnconsumed > 0 && nestedScrollOffset < 0) {
            nestedScrollOffset = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && nestedScrollOffset > 0) {
            nestedScrollOffset = 0;
            scrollDirection = -1;
        }

        nestedScrollOffset += dyUnconsumed;
        // Passes this step's consumed dy but the running unconsumed offset.
        onVerticalScrolled(coordinatorLayout,child,scrollDirection, dyConsumed,nestedScrollOffset);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, @NonNull V child, View directTargetChild, View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout coordinatorLayout, @NonNull V child) {
        return super.onSaveInstanceState(coordinatorLayout, child);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull V child, View directTargetChild, View target, int axes, int type) {
        // Accepts any scroll on the vertical axis whatever its type, so touch and non-touch
        // scrolls both arrive here.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull V child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
