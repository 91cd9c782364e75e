/*
 * A grid view that reports reaching its end to an EndlessRecyclerView.OnEndlessListener from its
 * onScroll callback. setLoading and setStopEndless gate that report.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class EndlessGridView extends GridView implements AbsListView.OnScrollListener {

    private EndlessRecyclerView.OnEndlessListener endlessListener;
    private boolean stopEndless;
    private boolean loading;

    public EndlessGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (endlessListener != null) {
            // Fires when the last visible position reaches the item count: for example, first 12
            // plus 8 visible is at least 20 items. A missing or empty adapter, a stopped state or
            // an ongoing load suppresses it. Otherwise it fires again on each scroll callback
            // until loading is set.
            if (!stopEndless && getAdapter() != null && !getAdapter().isEmpty() && (firstVisibleItem + visibleItemCount >= totalItemCount) && !loading) {
                endlessListener.onEndReached();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setEndlessListener(EndlessRecyclerView.OnEndlessListener endlessListener) {
        this.endlessListener = endlessListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setStopEndless(boolean stopEndless) {
        this.stopEndless = stopEndless;
    }

}
