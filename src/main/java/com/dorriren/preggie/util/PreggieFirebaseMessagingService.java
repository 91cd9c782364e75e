package com.dorriren.preggie.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

import app.navigation.CounterUpdate;
import app.feed3.CounterStore;
import push.PushTokenSource;

import com.google.firebase.messaging.RemoteMessage;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.CounterType;

import java.util.Map;

/**
 * Messaging service that turns data-payload counts into counter updates and hands new push tokens
 * to pushTokenProvider.
 */
public class PreggieFirebaseMessagingService extends InjectableMessagingService {

    public PushTokenSource pushTokenProvider;
    CounterStore unreadCountProvider;

    static void createNotificationChannel(Context context) {
        String name = context.getString(R.string.central_notification_channel);
        String description = context.getString(R.string.central_notification_channel_description);
        // Android identifies a channel by this id; a different id creates a separate channel
        // instead of renaming this one.
        String CHANNEL_ID = "momlife.notifications";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (this.getApplicationContext() == null) {
            return;
        }
        // Only data payloads carry counts; a message without data leaves both counters unchanged.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            String notificationsCountString = data.get("notification_unread");
            String chatsCountString = data.get("total_unread");
            Integer notificationCount = null;
            Integer chatsCount = null;
            // Each key is parsed on its own, so a missing or non-numeric value skips just that
            // counter. Parsed values, including negatives, are passed on unchanged.
            try {
                notificationCount = Integer.parseInt(notificationsCountString);
            } catch (Exception ignored) {}
            try {
                chatsCount = Integer.parseInt(chatsCountString);
            } catch (Exception ignored) {}

            if (notificationCount != null) {
                unreadCountProvider.update(new CounterUpdate(CounterType.NOTIFICATIONS, notificationCount));
            }

            if (chatsCount != null) {
                unreadCountProvider.update(new CounterUpdate(CounterType.CHATS, chatsCount));
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Every new token is handed on for saving, after the superclass has handled it.
        pushTokenProvider.onNewToken(token);
    }
}
