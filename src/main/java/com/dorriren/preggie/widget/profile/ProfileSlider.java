/*
 * Measures as a RecyclerView, then forces its size to a square whose side is the display width,
 * ignoring the parent's constraints.
 */
package com.dorriren.preggie.widget.profile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ProfileSlider extends RecyclerView {

    public ProfileSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The base measure pass still runs; only its resulting size is replaced.
        super.onMeasure(widthSpec, heightSpec);
        final int width = getResources().getDisplayMetrics().widthPixels;
        setMeasuredDimension(width, width);
    }
}
