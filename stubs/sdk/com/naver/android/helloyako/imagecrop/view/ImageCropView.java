// Stand-in for imagecropview's ImageCropView (com.naver.android.helloyako:imagecropview is not served here): an image view with a fixed-ratio crop frame, pan and pinch zoom.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the image under a centered crop frame of the set aspect ratio (1:1 until set). The image
 * always covers the frame; the user can move it and zoom it up to 3 times. getCroppedImage()
 * cuts the part of getViewBitmap() that lies inside the frame.
 */
public class ImageCropView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private final float[] values = new float[9];
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shadePath = new Path();

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                userMatrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                userMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Sets the width:height ratio of the crop frame.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetMatrix();
    }

    /**
     * The bitmap being cropped: the drawable's bitmap when it is a BitmapDrawable, else null.
     */
    public Bitmap getViewBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * The part of getViewBitmap() inside the crop frame, or null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        Bitmap bitmap = getViewBitmap();
        Drawable drawable = getDrawable();
        if (bitmap == null || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!drawMatrix.invert(inverse)) {
            return null;
        }
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        float toBitmapX = (float) bitmap.getWidth() / drawable.getIntrinsicWidth();
        float toBitmapY = (float) bitmap.getHeight() / drawable.getIntrinsicHeight();
        Rect area = new Rect(
                Math.max(0, Math.round(source.left * toBitmapX)),
                Math.max(0, Math.round(source.top * toBitmapY)),
                Math.min(bitmap.getWidth(), Math.round(source.right * toBitmapX)),
                Math.min(bitmap.getHeight(), Math.round(source.bottom * toBitmapY)));
        if (area.width() <= 0 || area.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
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
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        shadePath.reset();
        shadePath.setFillType(Path.FillType.EVEN_ODD);
        shadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shadePath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shadePath, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    /**
     * Puts the largest frame of the aspect ratio in the middle of the view and scales the image
     * to just cover it.
     */
    private void resetMatrix() {
        userMatrix.reset();
        baseMatrix.reset();
        cropRect.setEmpty();
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0 && aspectRatioX > 0 && aspectRatioY > 0) {
            float frameWidth = width;
            float frameHeight = frameWidth * aspectRatioY / aspectRatioX;
            if (frameHeight > height) {
                frameHeight = height;
                frameWidth = frameHeight * aspectRatioX / aspectRatioY;
            }
            float left = (width - frameWidth) / 2;
            float top = (height - frameHeight) / 2;
            cropRect.set(left, top, left + frameWidth, top + frameHeight);
        }
        Drawable drawable = getDrawable();
        if (drawable != null && !cropRect.isEmpty()
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            float scale = Math.max(cropRect.width() / dw, cropRect.height() / dh);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(cropRect.centerX() - dw * scale / 2, cropRect.centerY() - dh * scale / 2);
        }
        applyMatrix();
    }

    /**
     * Keeps the frame covered by the image, then shows base times user matrix.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        if (drawable != null && !cropRect.isEmpty()) {
            imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(imageRect);
            float dx = 0;
            float dy = 0;
            if (imageRect.left > cropRect.left) {
                dx = cropRect.left - imageRect.left;
            } else if (imageRect.right < cropRect.right) {
                dx = cropRect.right - imageRect.right;
            }
            if (imageRect.top > cropRect.top) {
                dy = cropRect.top - imageRect.top;
            } else if (imageRect.bottom < cropRect.bottom) {
                dy = cropRect.bottom - imageRect.bottom;
            }
            if (dx != 0 || dy != 0) {
                userMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
        invalidate();
    }
}
