/*
 * Declares a single callback that links a VideoSurface with a video View.
 */
package app.player;

import android.view.View;

public interface ViewBinder {
    void bind(VideoSurface videoSurface, View videoView);
}
