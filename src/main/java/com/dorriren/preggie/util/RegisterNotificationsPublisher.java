package com.dorriren.preggie.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.activity.main.MainActivity;

/**
 * Receiver that posts a notification showing the intent's "arg_text". Tapping it opens
 * MainActivity in a fresh task.
 */
public class RegisterNotificationsPublisher extends BroadcastReceiver {

    private Notification buildNotification(Context context, String notificationText) {
        Intent intent = new Intent(context, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // update its extras. FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, "momlife.notifications")
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notificationText)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .build();
        // Sound and light defaults are added to the built notification itself.
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        return notification;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getIntExtra("arg_id", 0);
        // From Android 8.0 a notification is shown only on an existing channel: the app's one is made first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PreggieFirebaseMessagingService.createNotificationChannel(context);
        // A fixed id means each broadcast replaces the previous notification instead of adding
        // another.
        manager.notify(60030, buildNotification(
                context,
                intent.getStringExtra("arg_text")
        ));
    }
}
