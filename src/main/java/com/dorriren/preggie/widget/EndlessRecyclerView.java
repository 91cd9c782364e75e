/*
 * A RecyclerView that calls onEndReached from onScrolled when the list nears its end, or its start
 * when reversed. Every scroll while endless is true and loading is false can fire the callback
 * again, so callers mark loads with startLoading and finishLoading, or with setLoading.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessRecyclerView extends RecyclerView {

    private boolean endless = true;
    /**
     * How many items before the end (or before the start, when reversed) the callback fires; 0
     * means only at the very end.
     */
    private int thresholdOffset;
    private OnEndlessListener endlessListener;
    private boolean loading;
    private boolean needProgress = true;
    private boolean reversed = false;

    public EndlessRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEndless() {
        return this.endless;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void startLoading() {
        loading = true;
    }

    public void finishLoading() {
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (endlessListener != null && !loading && endless) {
            if (!reversed) {
                // The cast assumes a LinearLayoutManager. Example: first visible 10, 5 attached
                // children, 20 items and offset 5 give 15 >= 15, so it fires.
                final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() + getChildCount() >= layoutManager.getItemCount() - thresholdOffset) {
                    endlessListener.onEndReached();
                }
            } else {
                RecyclerView.Adapter<?> adapter = getAdapter();
                if (adapter == null) return;
                int adapterItemCount = adapter.getItemCount();
                if (adapterItemCount == 0) return;
                // Reversed lists look at the adapter position of the first attached child; -1
                // covers both "no children" and a holder without a position.
                int firstAdapterPosition = getChildCount() != 0 ? getChildViewHolder(getChildAt(0)).getAbsoluteAdapterPosition() : -1;
                if (firstAdapterPosition == -1) return;
                // Fires when that position is within thresholdOffset of the start, or when the
                // whole adapter is smaller than the offset.
                if (firstAdapterPosition <= thresholdOffset || adapterItemCount < thresholdOffset) {
                    endlessListener.onEndReached();
                }
            }
        }
    }

    public void setEndless(boolean endless) {
        this.endless = endless;
    }

    public void setEndlessListener(OnEndlessListener onEndlessListener) {
        this.endlessListener = onEndlessListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Re-runs item decorations on the next frame so any that depend on the loading state
        // redraw; an IllegalStateException from post is swallowed.
        if (needProgress) {
            try {
                post(() -> {
                    invalidateItemDecorations();
                });
            } catch (IllegalStateException ignored){

            }
        }
    }

    public void setNeedProgress(boolean needProgress) {
        this.needProgress = needProgress;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setThresholdOffset(int thresholdOffset) {
        this.thresholdOffset = thresholdOffset;
    }

    public interface OnEndlessListener {
        void onEndReached();
    }
}
