package app.contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Builds and sends shares, either to chats or as a link.
 */
public interface ShareRepository {
    Observable shareToChats(String message, String anonText, List items);

    Observable shareLink(String offerLocation, String message, String id, String subscribeLat, String message2, List topicItem, String announceLat);

    String buildShareUrl(String id);

    String buildShareTitle(String title);

    Intent buildIntent(String url);

    /**
     * Looks up an activity by package name, for sending a share intent to one app.
     */
    ActivityInfo findActivity(Context context, String packageName);
}
