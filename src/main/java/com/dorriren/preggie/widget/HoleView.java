/*
 * Paints an overlay color over the whole view except a centered transparent circle, whose radius
 * is a resource-defined percentage of half the width.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.dorriren.preggie.R;

/**
 * Вью с прозрачной круглой дыркой
 */
public class HoleView extends View {
    private final Path holePath = new Path();

    public HoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int state = canvas.save();
        holePath.reset();
        // Example: a border percent of 20 gives 0.8, so a 500 px wide view gets a radius of 250 *
        // 0.8 = 200; half the width uses integer division.
        double percent = (100 - getResources().getInteger(R.integer.ssv_border_percent)) / 100f;
        int radius = (int) (getWidth() / 2 * percent);
        holePath.addCircle(getWidth() / 2, getHeight() / 2, radius, Path.Direction.CW);
        holePath.close();
        // DIFFERENCE clips the circle away, so drawColor paints only outside it; restoreToCount
        // then undoes the clip.
        canvas.clipPath(holePath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#e6323A40"));
        canvas.restoreToCount(state);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Switches the view to a software layer on every layout pass, before drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

}
