/*
 * Fills one solid-colored shape, either a rounded rectangle or a circle. The shape is a Path
 * rebuilt in onBoundsChange, and draw only paints that path, so nothing appears until bounds are
 * set. The two-argument constructor rounds the rectangle's corners through a CornerPathEffect on
 * the paint. The one-argument constructor sets up a circle.
 */
package com.dorriren.preggie.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ShapeFillDrawable extends Drawable {

    private final Paint paint;
    private final boolean circular;
    private final Path path = new Path();
    private final int cornerRadius;

    public ShapeFillDrawable(int color, int radius) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cornerRadius = radius;
        this.circular = false;
        PathEffect pe = new CornerPathEffect(radius);
        paint.setPathEffect(pe);
        paint.setColor(color);
    }

    public ShapeFillDrawable(int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circular = true;
        this.cornerRadius = 0;
        paint.setColor(color);
    }

    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        final int width = rect.width();
        final int height = rect.height();

        // Clearing first stops a resize from adding a second shape on top of the old one.
        path.reset();

        if (circular) {
            final int size = Math.min(width, height);
            // The diameter is the shorter side: bounds of 100×60 give center (50, 30) and radius
            // 30.
            path.addCircle(width / 2f, height / 2f, size / 2f, Path.Direction.CW);
        } else {
            // The path itself has square corners; the paint's CornerPathEffect rounds them when
            // drawn.
            path.moveTo(0, 0);
            path.lineTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width, 0);
        }

        path.close();
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
