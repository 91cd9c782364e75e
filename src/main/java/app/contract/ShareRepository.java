/*
 * Declares sharing: sending a message or a link with its object type, id and deeplink to chats and
 * users, building share URLs, titles and intents, and finding the ActivityInfo of a package.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface ShareRepository {
    Observable shareToChats(String message, String anonText, List items);

    /**
     * Both an object id and a deeplink are passed, with userIds and topicId choosing the
     * recipients.
     */
    Observable shareLink(String objectType, String objectId, String deeplink, String image, String userText, List userIds, String topicId);

    String buildShareUrl(String id);

    String buildShareTitle(String title);

    Intent buildIntent(String url);

    ActivityInfo findActivity(Context context, String packageName);
}
