/*
 * Builds share links, intents and server-side share requests. The two API calls put the object,
 * message and recipient list into one map and send it through the base class's answer and default
 * transformers. Link and intent building go to ClipboardUtil, and findActivity looks up the first
 * activity a package declares.
 */
package app.analytics;

import io.reactivex.rxjava3.core.Observable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import app.contract.ShareRepository;
import app.helpers.ClipboardUtil;

import contracts.ErrorProvider;
import app.core.ApiProvider;
import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.TokenManager;

import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.ApiInterface;

import callbacks.CreateDeviceUseCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareRepositoryImpl extends BaseRepository implements ShareRepository {

    private final Context context;
    private final ApiInterface api;

    public ShareRepositoryImpl(Context context, ApiProvider apiProvider, AuthDataSource authState, CreateDeviceUseCase sessionManager, TokenManager authRepository, ErrorProvider analyticsRepository) {
        super(authState, sessionManager, authRepository, analyticsRepository);
        this.context = context;
        this.api = apiProvider.getApi();
    }

    @Override
    public String buildShareUrl(String value) {
        return ClipboardUtil.chatTopicLink(value, context);
    }

    @Override
    public Observable shareToChats(String pageId, String responseType, List proposal) {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The object type is fixed to "image"; pageId becomes the object id, responseType the user
        // text, and the list the recipients under user_id.
        requestParams.put("object_type", "image");
        requestParams.put("object_id", pageId);
        requestParams.put("user_text", responseType);
        requestParams.put("user_id", proposal);
        return api.shareObject(requestParams).compose(transformToBaseAnswer()).compose(applyDefaultSettings());
    }

    @Override
    public String buildShareTitle(String name) {
        // The title is the name unchanged.
        return name;
    }

    @Override
    public ActivityInfo findActivity(Context context, String targetPackage) {
        ArrayList items = new ArrayList<>();
        try {
            // A package that is not installed makes getPackageInfo throw, and any exception here
            // is swallowed, giving null. Null is also returned when the package declares no
            // activities; otherwise the first listed activity is returned.
            ActivityInfo[] activities = context.getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES).activities;
            if (activities == null) {
                return null;
            }
            items.addAll(Arrays.asList(activities));
        } catch (Exception ignored) {
        }
        return items.size() > 0 ? (ActivityInfo) items.get(0) : null;
    }

    @Override
    public Observable shareLink(String objectType, String objectId, String deeplink, String image, String userText, List userIds, String topicId) {
        // Every argument goes into the map as given, null values included; topic_id is the one key
        // shareToChats does not send.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("object_type", objectType);
        requestParams.put("object_id", objectId);
        requestParams.put("deeplink", deeplink);
        requestParams.put("image", image);
        requestParams.put("user_text", userText);
        requestParams.put("user_id", userIds);
        requestParams.put("topic_id", topicId);
        return api.shareObject(requestParams).compose(transformToBaseAnswer()).compose(applyDefaultSettings());
    }

    @Override
    public Intent buildIntent(String text) {
        return ClipboardUtil.createShareIntent(text);
    }
}
