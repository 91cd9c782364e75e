package com.dorriren.preggie.util;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class RoundedBackgroundDrawable extends GradientDrawable {

    private float cornerRatio;

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Radius is recomputed from the new height each time bounds change.
        setCornerRadius(getBounds().height() / cornerRatio);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        setCornerRadius(getBounds().height() / cornerRatio);
    }

    /**
     * Takes a percentage of the height and stores its inverse as a divisor: 50 gives 2, so a 40 px
     * tall drawable gets a 20 px radius.
     */
    public void setCornerRatio(float cornerRatio) {
        this.cornerRatio = 100f / cornerRatio;
    }
}
