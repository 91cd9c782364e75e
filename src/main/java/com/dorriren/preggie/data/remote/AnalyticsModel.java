/*
 * Turns app events into analytics reports. Public tracker methods put a prefix such as ACTION_,
 * ERROR_, SCREEN_ or AD_ before the name and pass it, with a string map, to the private sendEvent.
 * sendEvent adds the current user id and an optional value. It then sends the event to Firebase,
 * to AppMetrica and, when the session provider is enabled, to Smartlook. Every AppMetrica call
 * goes through sendYandexMetricaEvent, which first waits for the activation provider. A few
 * methods build nested JSON and report to AppMetrica alone. Construction also subscribes to server
 * errors and VPN detection, so those are reported without any caller.
 */
package com.dorriren.preggie.data.remote;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.feed3.AppInitializer;
import contracts.ErrorProvider;
import app.feed3.FirebaseAnalyticsParams;
import app.feed3.MetricaActivationProvider;
import app.feed3.MqttManager;
import app.feed3.NetworkState;
import app.feed3.TokenManager;

import com.dorriren.preggie.data.AuthDataSource;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;

import com.google.gson.JsonObject;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.BaseRepository;

import callbacks.CreateDeviceUseCase;

import io.appmetrica.analytics.AppMetrica;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.RequestSigner;

public class AnalyticsModel extends BaseRepository implements AnalyticsTracker {

    private static final String ACTION_EXTENTION_START = "ACTION_EXTENTION_START";
    private static final String REGISTRATION_EVENT = "registration";
    private static final String REGISTRATION_PARAMETER_STATUS = "status";
    private final FirebaseAnalyticsParams analyticsParams;
    private final MetricaActivationProvider metricaStateProvider;
    private final AppInitializer smartLookSessionProvider;

    /**
     * Subscribes to two streams as soon as it is built, so these reports start without any call
     * from outside.
     */
    public AnalyticsModel(AuthDataSource authData, CreateDeviceUseCase createDeviceUseCase,
                          TokenManager tokenManager, FirebaseAnalyticsParams analyticsParams,
                          MetricaActivationProvider metricaStateProvider,
                          MqttManager mqttManager,
                          ErrorProvider errorProvider,
                          NetworkState networkState,
                          AppInitializer smartLookSessionProvider) {
        super(authData, createDeviceUseCase, tokenManager, errorProvider);
        this.metricaStateProvider = metricaStateProvider;
        this.analyticsParams = analyticsParams;
        this.smartLookSessionProvider = smartLookSessionProvider;
        // Each server error message becomes an ERROR_SERVER event with one message parameter. For
        // example, message "timeout" gives {message=timeout}, plus cuid when a user id exists.
        errorProvider.serverErrors().subscribe(msg -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("message", msg);
            sendErrorActionToAnalytics("SERVER", map);
        }, throwable -> {
            // failures of the server error stream are ignored
        });
        AppLogger.logInfoWithTag("AnalyticsInteractor", "inited");
        // Only the first true value from the VPN stream is used, so at most one
        // ACTION_VPN_DETECTED event is sent per instance. If the stream ends without a true value,
        // firstOrError fails and the stack trace is printed.
        networkState.observeVpn()
            .filter(it -> it)
            .firstOrError()
            .subscribe(it -> sendUIActionToAnalytics("VPN_DETECTED"), Throwable::printStackTrace);
    }

    /**
     * Reports to AppMetrica only after the activation provider emits. If it does not emit within
     * two seconds, or it fails, the error is printed and recorded to the inherited crashlytics,
     * and the event is not reported.
     */
    private void sendYandexMetricaEvent(String eventName, String eventValue) {
        metricaStateProvider.activate()
            .timeout(2, TimeUnit.SECONDS)
            .subscribe(flag -> {
                Log.d("ANALYTICS", "AppMetrica event " + eventName);
                AppMetrica.reportEvent(eventName, eventValue);
            }, throwable -> {
                throwable.printStackTrace();
                crashlytics.recordException(throwable);
            });
    }

    @Override
    public void logCompleteRegistrationEvent(String status) {
        Map<String, String> params = new HashMap<>();
        params.put(REGISTRATION_PARAMETER_STATUS, status);
        sendEvent(REGISTRATION_EVENT, params, null, null);
    }

    @Override
    public void sendDeeplinkParams(String deeplink, String utm_campaign, String utm_source, String utm_medium) {
        // Nothing is sent when all three UTM values are null or empty. One non-empty value is
        // enough, and the others are put into the map as they are. The map reaches sendEvent as
        // ACTION_MEDIA_SOURCE.
        if (TextUtils.isEmpty(utm_campaign) && TextUtils.isEmpty(utm_source) && TextUtils.isEmpty(utm_medium)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("source", deeplink);
        map.put("utm_source", utm_source);
        map.put("utm_campaign", utm_campaign);
        map.put("utm_medium", utm_medium);

        sendUIActionToAnalytics("MEDIA_SOURCE", map);
    }

    @Override
    public void sendExtensionStartAction(String id, AnalyticsTracker.AnalyticsSource analyticsSource){
        // Builds JSON keyed by the id. For example, id "x" with source name "menu" gives
        // {"x":{"from":"menu"}}, which is reported to AppMetrica under ACTION_EXTENTION_START.
        JsonObject root = new JsonObject();
        JsonObject actionParams = new JsonObject();
        root.add(id, actionParams);
        actionParams.addProperty("from", analyticsSource.getName());
        sendYandexMetricaEvent(ACTION_EXTENTION_START, root.toString());
        // Also sent to Firebase alone, with the id as the flat value parameter. Because the
        // destination list holds only FIREBASE, AppMetrica gets this event once, not twice.
        sendEvent( "ACTION_EXTENTION_START", null, id, SingleListFactory.singletonOf(AnalyticsTracker.AnalyticsDestination.FIREBASE));
    }

    @Override
    public void sendUIActionToYandex(@NonNull String action, @NonNull JsonObject params){
        sendYandexMetricaEvent("ACTION_" + action, params.toString());
    }

    @Override
    public void sendUrlOpenedActionToYandexMetrica(String url, LinkSourceType linkType, String from, DeeplinkHandler.DeeplinkRoute route) {
        // Only links routed to the browser are reported. The host is the JSON key, and when
        // RequestSigner returns no host the whole url is used as the key.
        if (DeeplinkHandler.DeeplinkRoute.BROWSER.equals(route)){
            String host = RequestSigner.getHost(url);
            if (host == null) host = url;
            JsonObject root = new JsonObject();
            JsonObject actionParams = new JsonObject();
            root.add(host, actionParams);
            actionParams.addProperty(linkType.getKey(), from);
            Log.d("ANALYTICS", "AppMetrica Outbound_link_click: " + root);
            sendYandexMetricaEvent("Outbound_link_click", root.toString());
        }
    }

    /**
     * Fills eventParams, picks the destinations, then converts the map into each destination's own
     * format. A null or empty destination list means the default set.
     */
    private void sendEvent(String event, Map<String, String> params, String value, List<AnalyticsTracker.AnalyticsDestination> destinations){
        Map<String, String> eventParams;
        if (params == null){
            eventParams = new HashMap<>();
        } else {
            eventParams = params;
        }
        String cuid = authData.getCurrentUserId();
        if (cuid != null) {
            // When a map is passed in, the keys are written into the caller's own map, so it gains
            // cuid and value entries after the call. Any existing cuid or value key is replaced.
            eventParams.put("cuid", cuid);
        }
        if (!TextUtils.isEmpty(value)) {
            eventParams.put("value", value);
        }
        if (destinations == null || destinations.isEmpty()){
            // The default pair is copied into an ArrayList so that SMARTLOOK can be appended. The
            // enabled check runs on each default send, so switching Smartlook affects the next
            // event.
            destinations = new ArrayList<>(ListFactory.pairOf(AnalyticsTracker.AnalyticsDestination.FIREBASE, AnalyticsTracker.AnalyticsDestination.YANDEX));
            if (smartLookSessionProvider.isEnabled()) {
                destinations.add(AnalyticsTracker.AnalyticsDestination.SMARTLOOK);
            }
        }
        // Events with an explicit destination list go only to those destinations.
        // sendExtensionStartAction uses this to reach Firebase alone.
        for (AnalyticsTracker.AnalyticsDestination destination : destinations){
            switch (destination){
                case FIREBASE:
                    Bundle firebaseParams = new Bundle();
                    for (Map.Entry<String, String> entry : eventParams.entrySet()){
                        firebaseParams.putString(entry.getKey(), entry.getValue());
                    }
                    analyticsParams.logEvent(event, firebaseParams);
                    break;
                case YANDEX:
                    JSONObject yandexParams = new JSONObject();
                    // If a put throws, the JSON keeps the entries added before it, and the event
                    // is still reported to AppMetrica.
                    try {
                        for (Map.Entry<String, String> entry : eventParams.entrySet()){
                            yandexParams.put(entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendYandexMetricaEvent(event, yandexParams.toString());
                    break;
                case SMARTLOOK:
                    smartLookSessionProvider.trackEvent(event, eventParams);
                    break;
            }
        }

        Log.d("ANALYTICS", event + " " + eventParams);
    }

    /**
     * Passing null for params resolves to the private three-argument overload. So every UI action
     * gets the ACTION_ prefix and the default destinations.
     */
    @Override
    public void sendUIActionToAnalytics(String action, String value) {
        sendUIActionToAnalytics(action, null, value);
    }
    @Override
    public void sendUIActionToAnalytics(String action) {
        sendUIActionToAnalytics(action, null, null);
    }
    @Override
    public void sendErrorActionToAnalytics(String action) {
        sendErrorActionToAnalytics(action, null);
    }
    @Override
    public void sendScreenNameToAnalytics(String screenName) {
        sendScreenNameToAnalytics(screenName, null);
    }

    /**
     * Reads params as key, value pairs. ("a","1","b","2") gives {a=1, b=2}, while the trailing key
     * in ("a","1","b") is dropped. A null in key position leaves key unset, so the next string
     * becomes the key.
     */
    @Override
    public void sendAdActionToAnalytics(String name, String... params) {
        Map<String, String> map = new HashMap<>();
        String key = null;
        for (String param : params) {
            if (key == null) {
                key = param;
            } else {
                map.put(key, param);
                key = null;
            }
        }
        sendAdActionToAnalytics(name, map);
    }

    @Override
    public void sendUIActionToAnalytics(String name, String... params) {
        Map<String, String> map = new HashMap<>();
        String key = null;
        for (String param : params) {
            if (key == null) {
                key = param;
            } else {
                map.put(key, param);
                key = null;
            }
        }
        sendUIActionToAnalytics(name, map);
    }
    @Override
    public void sendErrorActionToAnalytics(String name, HashMap params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Null or empty names are dropped. Otherwise ERROR_ is put in front, so SERVER becomes
        // ERROR_SERVER.
        sendEvent("ERROR_" + name, params, null, null);
    }
    @Override
    public void sendUIActionToAnalytics(String name, Map params) {
        sendUIActionToAnalytics(name, params, null);
    }
    @Override
    public void sendScreenNameToAnalytics(String name, Map params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Null or empty names are dropped, and the rest become SCREEN_ events with no value
        // parameter.
        sendEvent("SCREEN_" + name, params, null);
    }
    @Override
    public void sendAdActionToAnalytics(String name, Map params) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        sendEvent("AD_" + name, params, null, null);
    }

    private void sendEvent(String event, Map<String, String> params, String value) {
        sendEvent(event, params, value, null);
    }

    /**
     * Every UI action overload ends here. An empty name drops the event before any prefix is
     * added.
     */
    private void sendUIActionToAnalytics(String name, Map<String, String> params, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        sendEvent("ACTION_" + name, params, value, null);
    }
}
