package com.dorriren.preggie.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.R;

/**
 * Draws one S-shaped curve from the top-left to the bottom-right with a 2 dp stroke.
 */
public class VerticalCurvedBezierLine extends View {
    private final Paint linePaint;
    private final Path linePath;

    public VerticalCurvedBezierLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePath = new Path();

        initPaint();
    }

    private void initPaint() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DimensionUtils.dpToPx(2, getContext()));
        linePaint.setColor(getContext().getColor(R.color.bezier_line_color));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // The path is reset on each draw so it holds only this frame's curve.
        linePath.reset();
        final int border = DimensionUtils.dpToPx(1, getContext());
        final int width = canvas.getWidth() - border;
        final int height = canvas.getHeight();
        final float halfHeight = height / (float) 2;

        linePath.moveTo(border, 0);
        // Both control points sit at half height, one on each side. On a 100×200 canvas with a 3
        // px border, the curve runs from (3,0) to (94,194) with control points (3,100) and
        // (97,100).
        linePath.cubicTo(
                border, halfHeight,
                width, halfHeight,
                width - border, height - border * 2
        );
        canvas.drawPath(linePath, linePaint);
        linePath.close();
    }
}
