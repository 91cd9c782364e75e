package com.dorriren.preggie.util;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reduces raw offsets to three states: 0 is EXPANDED, an offset at or beyond the total scroll
 * range is COLLAPSED, and anything between is IDLE. onStateChanged fires only on a change.
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Because the state starts as IDLE, a first offset between the extremes reports nothing.
     */
    private AppBarOffset currentState = AppBarOffset.IDLE;

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarOffset offset);

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(verticalOffset == 0){
            if(currentState != AppBarOffset.EXPANDED)
            onStateChanged(appBarLayout, AppBarOffset.EXPANDED);
            currentState = AppBarOffset.EXPANDED;
        } else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
            if(currentState != AppBarOffset.COLLAPSED)
            onStateChanged(appBarLayout, AppBarOffset.COLLAPSED);
            currentState = AppBarOffset.COLLAPSED;
        } else {
            if(currentState != AppBarOffset.IDLE)
            onStateChanged(appBarLayout, AppBarOffset.IDLE);
            currentState = AppBarOffset.IDLE;
        }
    }

    public enum AppBarOffset {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
