/*
 * One static method and no state; every call delegates to PostComposeFragment.createFeedbackPost
 * and returns its screen.
 */
package screens;

import com.dorriren.preggie.ui.base.ScreenFragment;

import app.compose.PostComposeFragment;

/**
 * The screen the bad-request dialog offers instead of its action: a feedback post to support.
 */
public abstract class ScreenFactory {

    public static ScreenFragment createScreen() {
        return PostComposeFragment.createFeedbackPost();
    }
}
