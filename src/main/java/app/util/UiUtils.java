/*
 * Static helpers for progress percentages, minutes-and-seconds text and system bar visibility.
 */
package app.util;

import android.os.Build;
import android.view.View;

public abstract class UiUtils {

    private static final int sdkInt = Build.VERSION.SDK_INT;

    public static int percent(long current, long max) {
        int value = 0;
        if (max > 0) {
            // Multiplying by 1.0 makes the division floating point before truncation, so 3 of 4
            // gives 75. A max of zero or less yields 0, and the clamp keeps the result between 0
            // and 100.
            value = (int) ((current * 1.0 / max) * 100);
        }
        return Math.min(Math.max(0, value),100);
    }

    public static String formatDuration(long duration) {
        StringBuilder time = new StringBuilder();

        // Minutes come from the whole duration in milliseconds, so they can exceed 59. For
        // example, 125000 gives "02:05" and 3723000 gives "62:03".
        long minutes = duration / (60 * 1000);
        duration = duration % (60 * 60 * 1000);

        long seconds = duration % (60 * 1000) / 1000;


        if (minutes >= 10) {
            time.append(minutes);
        } else if (minutes > 0) {
            time.append(0).append(minutes);
        } else {
            time.append(0).append(0);
        }

        time.append(":");
        if (seconds >= 10) {
            time.append(seconds);
        } else if (seconds > 0) {
            time.append(0).append(seconds);
        } else {
            time.append(0).append(0);
        }
        return time.toString();
    }

    // Passing true clears all system UI flags; false hides the system bars.
    public static void setFullscreen(final View v, final boolean fullscreen) {

        if (v == null) return;

        if (fullscreen) {
            v.setSystemUiVisibility(0);
            return;
        }

        int visibility;
        // KitKat and later get immersive flags that also hide navigation. Jelly Bean adds
        // fullscreen to low profile, and older versions use low profile alone.
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            visibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

        } else if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else
            visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        v.setSystemUiVisibility(visibility);

    }
}
