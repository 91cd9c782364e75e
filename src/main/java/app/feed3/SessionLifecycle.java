/*
 * Single start hook that receives an Activity.
 */
package app.feed3;

import android.app.Activity;

public interface SessionLifecycle {
    void onStart(Activity activity);
}
