/*
 * Applies a screenshot allowance to a Window and clears the flags.
 */
package app.feed3;

import android.view.Window;

public interface ScreenshotPolicy {
    void apply(Window window, boolean allowScreenshots);
    void clearFlags();
}
