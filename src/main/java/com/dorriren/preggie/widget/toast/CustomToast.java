/*
 * Each instance shows its view by adding it to the activity's content frame with top or bottom
 * gravity, then posts its own removal on the main looper. Setters return this for chaining before
 * show.
 */
package com.dorriren.preggie.widget.toast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dorriren.preggie.R;

/**
 * A toast made of any view: it is laid over the activity's content at the top or bottom edge for
 * the set duration, and taps reach the view. At the bottom it stays clear of the app's bottom
 * navigation bar while that bar is shown.
 */
public class CustomToast {

    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;

    private final Activity activity;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One stored Runnable, so removeCallbacks in dismiss matches exactly what show posted; a fresh
     * method reference would be a different object and would stay queued.
     */
    private final Runnable dismissAction = this::dismiss;

    private long duration = 2000L;
    private int position = POSITION_BOTTOM;
    /**
     * Starts true, so by default a bottom toast gets no margin.
     */
    private boolean navBarHidden = true;

    CustomToast(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * How long the toast stays, in milliseconds.
     */
    public CustomToast setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * {@link #POSITION_TOP} or {@link #POSITION_BOTTOM}.
     */
    public CustomToast setPosition(int position) {
        this.position = position;
        return this;
    }

    public CustomToast setNavBarHidden(boolean navBarHidden) {
        this.navBarHidden = navBarHidden;
        return this;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A view that already has a parent is never added again, so a repeated show is ignored
        // until dismiss and no second timer is posted.
        if (content == null || view.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM);
        // Any position other than POSITION_TOP counts as bottom: 5, for example, lands at the
        // bottom and gets the bar's height as margin while the bar is shown.
        if (position != POSITION_TOP && !navBarHidden) {
            params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.design_bottom_navigation_height);
        }
        content.addView(view, params);
        // show and dismiss change the view tree, so they belong on the main thread, where this
        // timer also runs dismiss after duration milliseconds.
        handler.postDelayed(dismissAction, duration);
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    public void dismiss() {
        // Cancelling the timer first keeps a manual dismiss from leaving a queued callback; on a
        // toast that is not showing, nothing else happens.
        handler.removeCallbacks(dismissAction);
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
