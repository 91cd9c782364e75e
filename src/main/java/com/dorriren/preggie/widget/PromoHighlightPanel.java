/*
 * Panel inside a scrolling list that switches to a highlight color once the list has rested with
 * the panel on screen for a second. On attach, it finds an enclosing RecyclerView and adds a
 * scroll listener. An idle state with the panel's top inside the screen subscribes to a one-second
 * delayed Observable built in onFinishInflate, whose main-thread emission calls
 * setHighlighted(true). A drag, or coming to rest with the top at exactly 0, disposes the pending
 * subscription, and highlighting removes the scroll listener.
 */
package com.dorriren.preggie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Panel whose background turns to the highlight color AndroidSchedulers second after scrolling stops with it on
 * screen.
 */
public class PromoHighlightPanel extends RelativeLayout {

    /**
     * Starts as white_new, the same color setHighlighted(false) paints, so a highlight shows no
     * change until setHighlightColor picks another color.
     */
    private int highlightColor;
    private boolean highlighted;

    private RecyclerView recyclerView;
    private final ScrollListener scrollListener = new ScrollListener();

    private io.reactivex.Observable<Boolean> highlightObservable;
    private io.reactivex.disposables.Disposable subscription;

    /**
     * When false, setHighlighted(true) is ignored, but setHighlighted(false) still works.
     */
    private boolean highlightEnabled = true;

    public PromoHighlightPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightColor = ContextCompat.getColor(context, R.color.white_new);
    }

    private void highlightAfterDelay(Boolean ignored) throws Exception {
        setHighlighted(true);
    }

    private void subscribeHighlight() {
        // The stored Disposable is what unsubscribe later disposes; errors are only printed.
        subscription = highlightObservable
                .subscribe(this::highlightAfterDelay, Throwable::printStackTrace);
    }

    private int getYOnScreen() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // Index 1 is the y coordinate of the top edge, in screen pixels.
        return location[1];
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Dragging cancels AndroidSchedulers pending highlight; once scrolling stops with the panel on screen, it is scheduled
            if (newState == 1) {
                unsubscribe();
            } else
            if (newState == 0) {
                // Highlight is scheduled only when the top lies strictly between 0 and screen
                // height; AndroidSchedulers top of exactly 0 cancels it.
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // Example with a screen height of 1920: a top at 500 schedules the highlight, a
                // top at 0 cancels it, and a top at 2000 or -40 leaves any pending highlight as it
                // is.
                int separatorTop = getYOnScreen();
                if (separatorTop == 0) {
                    unsubscribe();
                } else
                if (separatorTop < screenHeight && separatorTop > 0) {
                    subscribeHighlight();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Looked up only once, so a later attach reuses the stored list.
        if (recyclerView == null) {
            ViewParent parent = getParent();
            if (parent != null) {
                // The walk tests each ancestor that itself has a parent, and stops at the first
                // RecyclerView.
                while (parent.getParent() != null) {
                    if (parent instanceof RecyclerView) {
                        recyclerView = (RecyclerView) parent;
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        }
        // With no RecyclerView found, no listener is added and the panel never highlights by
        // scrolling.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed on detach so AndroidSchedulers recycled panel does not keep reacting to scrolls.
        super.onDetachedFromWindow();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Observable.just with a delay starts its own one-second timer for each subscription.
        highlightObservable = io.reactivex.Observable.just(Boolean.TRUE)
                .delay(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void setHighLightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlighted(boolean highlighted) {
        // A highlight request passes only when highlighting is enabled, and a clear request always
        // passes.
        if(highlightEnabled || !highlighted) {
            this.highlighted = highlighted;
            if (highlighted) {
                setBackgroundColor(highlightColor);
                if(recyclerView != null) {
                    // Removing the listener stops further scheduling after the first highlight,
                    // until the next attach adds it again.
                    recyclerView.removeOnScrollListener(scrollListener);
                }
            } else {
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_new));
            }
        }
    }
}
