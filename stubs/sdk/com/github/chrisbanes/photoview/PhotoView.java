// Stand-in for PhotoView 2.x PhotoView (com.github.chrisbanes:PhotoView is not served here): an image view with pinch zoom, drag and fling/tap callbacks.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its drawable fitted to the view (base matrix) and lets the user zoom and pan it
 * (supplementary matrix). Zoom goes from 1 to 3 times the fitted size.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnSingleFlingListener onSingleFlingListener;
    private OnViewDragListener onViewDragListener;
    private boolean allowParentInterceptOnEdge = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The scale type is set once and setScaleType is not overridden, so a later call can
        // replace MATRIX, unlike PhotoView, which keeps its own matrix handling when a scale type
        // is set.
        super.setScaleType(ScaleType.MATRIX);
        // Only single tap, drag and the fling callback are handled here, so a double tap does not
        // zoom and a fling does not scroll the photo, unlike PhotoView, which zooms in steps on
        // double tap and animates a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scaleDetector.isInProgress()) {
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return onSingleFlingListener != null && e1 != null && e1.getPointerCount() == 1
                        && e2.getPointerCount() == 1
                        && onSingleFlingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // A pinch is clamped here to the fixed range of 1 to 3, unlike PhotoView, which
                // lets a pinch go below the minimum and animates back on release, and whose limits
                // can be changed.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        onSingleFlingListener = listener;
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        onViewDragListener = listener;
    }

    /**
     * Whether the parent may take over a drag that reaches an edge of the photo (or any drag while
     * the whole photo fits the view).
     */
    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    /**
     * Current zoom relative to the fitted size.
     */
    public float getScale() {
        suppMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Copies the user's zoom and pan into the given matrix.
     */
    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    /**
     * Takes the given zoom and pan; false if there is no drawable to apply it to.
     */
    public boolean setSuppMatrix(Matrix matrix) {
        if (matrix == null) {
            throw new IllegalArgumentException("Matrix cannot be null");
        }
        if (getDrawable() == null) {
            return false;
        }
        suppMatrix.set(matrix);
        applyMatrix();
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this class's fields exist.
        if (baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    private void onDrag(float dx, float dy) {
        if (onViewDragListener != null) {
            onViewDragListener.onDrag(dx, dy);
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        boolean fitsWidth = displayRect.width() <= getWidth() + 0.5f;
        boolean atLeftEdge = displayRect.left >= -0.5f;
        boolean atRightEdge = displayRect.right <= getWidth() + 0.5f;
        boolean atEdge = fitsWidth || (atLeftEdge && dx > 0) || (atRightEdge && dx < 0);
        if (allowParentInterceptOnEdge && atEdge) {
            parent.requestDisallowInterceptTouchEvent(false);
        } else {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void resetMatrix() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed photo from leaving gaps at the sides, then shows base times supp.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
            float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float deltaX = edgeCorrection(displayRect.left, displayRect.right, viewWidth);
            float deltaY = edgeCorrection(displayRect.top, displayRect.bottom, viewHeight);
            if (deltaX != 0 || deltaY != 0) {
                suppMatrix.postTranslate(deltaX, deltaY);
                drawMatrix.postTranslate(deltaX, deltaY);
                displayRect.offset(deltaX, deltaY);
            }
        }
        setImageMatrix(drawMatrix);
    }

    private static float edgeCorrection(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
