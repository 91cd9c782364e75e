// Stand-in for swipyrefreshlayout's SwipyRefreshLayout (com.omadahealth:swipyrefreshlayout is not served here): a FrameLayout with pull-down-to-refresh.
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Wraps one scrollable child. Pulling down while the child is scrolled to its top, further than
 * the trigger distance, starts a refresh: the layout shows its progress dot and calls the
 * listener with {@link SwipyRefreshLayoutDirection#TOP}. The owner ends it with
 * setRefreshing(false).
 */
public class SwipyRefreshLayout extends FrameLayout {

    /** How far (in dp) the finger must pull down to start a refresh. */
    private static final float TRIGGER_DISTANCE_DP = 64f;
    private static final float DOT_RADIUS_DP = 12f;

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private final int touchSlop;
    private final float density;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFFFFFFF);
        colorPaint.setColor(0xFF000000);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Colors of the progress indicator, as color resources; the first one is shown.
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            // Only the first color is used, on a still dot; the library cycles through all colors
            // while spinning.
            colorPaint.setColor(ContextCompat.getColor(getContext(), colorResIds[0]));
            invalidate();
        }
    }

    /**
     * Background of the progress indicator, as a color resource.
     */
    public void setProgressBackgroundColor(int colorResId) {
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    /**
     * Shows or hides the progress indicator; does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return !canChildScrollUp();
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulledFarEnough = dragging && ev.getY() - downY > TRIGGER_DISTANCE_DP * density;
                dragging = false;
                if (pulledFarEnough) {
                    setRefreshing(true);
                    if (listener != null) {
                        // Always TOP; the library also reports pulls from the bottom edge.
                        listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float radius = DOT_RADIUS_DP * density;
            float cx = getWidth() / 2f;
            float cy = radius * 2;
            canvas.drawCircle(cx, cy, radius * 1.5f, backgroundPaint);
            canvas.drawCircle(cx, cy, radius, colorPaint);
        }
    }

    private boolean canChildScrollUp() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(-1);
    }
}
