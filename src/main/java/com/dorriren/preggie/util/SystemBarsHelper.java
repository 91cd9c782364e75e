package com.dorriren.preggie.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;

/**
 * Per-activity helper that reads status and navigation bar heights, caching them, and sets the
 * status bar color and icon contrast.
 */
public class SystemBarsHelper {
    private Integer statusBarColor;
    private int statusBarHeightCache = 0;
    private int navigationBarHeightCache = 0;

    private final Activity activity;

    public SystemBarsHelper(Activity activity) {
        this.activity = activity;
        // Both caches are filled on construction, so later calls usually return the cached values.
        getStatusBarInset();
        getNavigationBarInset();
    }

    /**
     * Returns 0 when the platform defines no such dimension. Being static, it needs no activity.
     */
    public static int getNavigationBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getStatusBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }

        return height;
    }

    public int getNavigationBarInset() {
        // Only a positive cached value is trusted. A measured 0 is measured again on every call.
        if (navigationBarHeightCache > 0) {
            return navigationBarHeightCache;
        }

        // On API 30 and above the current window insets are read. Earlier versions use the
        // platform's declared bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets insets = activity.getWindowManager().getCurrentWindowMetrics()
                    .getWindowInsets()
                    .getInsets(WindowInsetsCompat.Type.navigationBars());
            navigationBarHeightCache = insets.bottom;
        } else {
            navigationBarHeightCache = getNavigationBarHeight(activity.getResources());
        }

        return navigationBarHeightCache;
    }

    public Integer getStatusBarColor() {
        return statusBarColor;
    }

    public int getStatusBarInset() {
        if (statusBarHeightCache > 0) {
            return statusBarHeightCache;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets insets = activity.getWindowManager().getCurrentWindowMetrics()
                    .getWindowInsets()
                    .getInsets(WindowInsetsCompat.Type.statusBars());
            statusBarHeightCache = insets.top;
        } else {
            statusBarHeightCache = getStatusBarHeight(activity.getResources());
        }

        return statusBarHeightCache;
    }

    public void setLightStatusBar(boolean isLightStatusBar){
        if (this.activity != null) {
            Window window = this.activity.getWindow();
            if (window != null) {
                ViewGroup decor = (ViewGroup) window.getDecorView();
                // Reads the current flags and toggles only the light-status-bar bit, so the other
                // system UI flags are kept.
                int flags = decor.getSystemUiVisibility();
                if (isLightStatusBar) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
        }
    }

    public void setStatusBarColor(int color) {
        if (this.activity != null){
            final Window window = this.activity.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    // Draws a tagged view under the status bar instead of setting the window color
                    View rootView = window.getDecorView().getRootView();
                    if (rootView instanceof ViewGroup) {
                        // The tag lets repeated calls find and recolor one view instead of adding
                        // another. Its height is the status bar inset read when the view is
                        // created.
                        View statusBar = rootView.findViewWithTag("STATUS_BAR_TAG");
                        if (statusBar == null) {
                            statusBar = new View(activity);
                            statusBar.setId(View.generateViewId());
                            statusBar.setTag("STATUS_BAR_TAG");

                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    getStatusBarInset()
                            );

                            ((ViewGroup) rootView).addView(statusBar, params);
                        }
                        statusBar.setBackgroundColor(color);
                        // Recorded only when the root view is a ViewGroup; getStatusBarColor
                        // returns null until a color has been applied.
                        statusBarColor = color;
                    }
                } else {
                    ViewGroup decor = (ViewGroup) window.getDecorView();
                    statusBarColor = color;
                    // This replaces every system UI flag, including a light status bar set
                    // earlier, so call setLightStatusBar after this.
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    // setStatusBarColor takes effect only when translucent status is off and the
                    // window draws system bar backgrounds.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(color);
                }
            }

        }
    }
}
