/*
 * Horizontal image-slider manager that starts with one prefetched item. While the scroll target is
 * before the last item, it widens the laid-out area by a full screen width on each side.
 */
package com.dorriren.preggie.util.layout.managers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ImageSliderLinearLayoutManager extends LinearLayoutManagerWithSmoothScroller {

    private int screenWidth;
    public ImageSliderLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setInitialPrefetchItemCount(1);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        // Extra space is added only while state.getTargetScrollPosition() is below state.getItemCount() - 1. Otherwise the default
        // applies.
        if(state.getTargetScrollPosition() < state.getItemCount() - 1){
            extraLayoutSpace[0] = screenWidth;
            extraLayoutSpace[1] = screenWidth;

        }else {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
        }
    }
}
