/*
 * apply sets or clears FLAG_SECURE on a window and remembers that window. clearFlags acts only on
 * the most recently remembered window, so earlier windows keep their flag.
 */
package com.dorriren.preggie.util;

import android.view.Window;
import android.view.WindowManager;

import app.feed3.ScreenshotPolicy;

import java.lang.ref.WeakReference;

/**
 * Blocks screenshots and screen recording of the window with FLAG_SECURE when the server does not
 * allow them; clearFlags lifts the block again on the last window it was applied to.
 */
public class SecureWindowPolicy implements ScreenshotPolicy {
    /**
     * Held weakly, so the policy never keeps a closed window and its activity alive; once the
     * window is collected, clearFlags does nothing.
     */
    private WeakReference<Window> lastWindow = new WeakReference<>(null);

    @Override
    public void apply(Window window, boolean allowScreenshots) {
        // A null window is ignored, and the window remembered before stays.
        if (window == null) {
            return;
        }
        lastWindow = new WeakReference<>(window);
        if (allowScreenshots) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void clearFlags() {
        Window window = lastWindow.get();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
