/*
 * Reports whether the app can show notifications, choosing the check by platform level. From
 * Android 13 (TIRAMISU) only the POST_NOTIFICATIONS runtime permission decides; below that the
 * app-wide notification switch must be on and no channel may be blocked.
 */
package app.helpers;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dorriren.preggie.data.AppLogger;

import java.util.List;

public abstract class NotificationPermissions {
    public static boolean areNotificationsFullyEnabled(Activity activity) {
        boolean res = true;
        if (requiresPostNotificationPermission()) {
            if (ContextCompat
                    .checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS")
                    != PackageManager.PERMISSION_GRANTED) {
                res = false;
            }
        } else {
            final NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            AppLogger.logDebugWithTag("NOTIFICATIONS", "areNotificationsFullyEnabled manager.areNotificationsEnabled() = " + manager.areNotificationsEnabled());
            if (!manager.areNotificationsEnabled()) {
                res = false;
            } else {
                final List<NotificationChannel> channels = manager.getNotificationChannels();
                AppLogger.logDebugWithTag("NOTIFICATIONS", "areNotificationsFullyEnabled channels = " + channels);
                // A single channel at IMPORTANCE_NONE, meaning blocked, makes the result false; an
                // app with no channels passes this check.
                for (final NotificationChannel chan : channels) {
                    if (chan.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        res = false;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * True from API 33 on, where posting notifications needs a runtime grant.
     */
    public static boolean requiresPostNotificationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
