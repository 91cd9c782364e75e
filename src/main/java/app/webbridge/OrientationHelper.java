/*
 * Keeps two separate pieces of state. The full-screen flag only drives the requested orientation.
 * The custom view and its callback are shown and hidden by a page through the chrome client calls.
 * Showing a custom view does not change the orientation by itself.
 */
package app.webbridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Chrome client of the extension web view: reports load progress and shows a page's full-screen
 * video over the activity, turning the screen to landscape while a page asks for full screen.
 */
public class OrientationHelper extends WebChromeClient {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final Activity activity;
    private final ProgressListener progressListener;
    /**
     * The last full-screen request; it is false until setFullscreen is called, so enable() then
     * leaves the orientation to the system.
     */
    private boolean fullscreen;
    private View customView;
    private CustomViewCallback customViewCallback;

    public OrientationHelper(Activity activity, ProgressListener progressListener) {
        this.activity = activity;
        this.progressListener = progressListener;
    }

    /**
     * Applies the orientation the page asked for last, e.g. when the screen comes back.
     */
    public void enable() {
        applyOrientation();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // The flag changes on the calling thread and the orientation is applied on the UI thread,
        // so any thread may call this.
        activity.runOnUiThread(this::applyOrientation);
    }

    private void applyOrientation() {
        // SENSOR_LANDSCAPE lets the sensor pick either landscape direction; UNSPECIFIED hands the
        // choice back to the system.
        activity.setRequestedOrientation(fullscreen
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressListener.onProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // While one view is shown, a second one is refused by telling its callback it is
            // already hidden, and the first view stays.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        // With no view shown this returns early, so a repeated hide does nothing.
        if (customView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.removeView(customView);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
