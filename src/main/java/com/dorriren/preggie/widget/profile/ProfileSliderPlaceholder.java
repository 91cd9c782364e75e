package com.dorriren.preggie.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Reserves a screen-width high space, matching the square slider it sits under.
 */
public class ProfileSliderPlaceholder extends View {

    public ProfileSliderPlaceholder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width passed in is the raw measure spec, so the resolved width is used.
        setMeasuredDimension(getMeasuredWidth(), getResources().getDisplayMetrics().widthPixels);
    }
}
