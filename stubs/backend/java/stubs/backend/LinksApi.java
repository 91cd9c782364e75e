// Stand-in backend: the analytics batches the app publishes over MQTT, and the ban that refuses a user with auth 544.
package stubs.backend;

import com.fasterxml.jackson.core.type.TypeReference;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import stubs.backend.Router.ApiError;

/**
 * Analytics: the app publishes AnalyticsEventBatchDto JSON ({platform, appver, timestamp, user_id,
 * events[{event_type, object_id, timestamp, place, duration}]}) to "analytics/events"; each batch
 * is kept in the store. Bans: a banned
 * user gets 401 + auth 544 with data {reason, expiration} (RemoteRequestHelper, BaseRepository,
 * SignInPresenter read it).
 */
final class LinksApi {

    static final String ANALYTICS_TOPIC = "analytics/events";
    static final int USER_BANNED = 544;

    private final Store store;

    LinksApi(Store store) {
        this.store = store;
    }

    /** Listens on the broker for the analytics batches. */
    void register(Broker broker) {
        broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "stubs-backend-analytics";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    if (!ANALYTICS_TOPIC.equals(msg.getTopicName())) return;
                    String json = msg.getPayload().toString(StandardCharsets.UTF_8);
                    store.addAnalyticsBatch(Router.JSON.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() { }));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    msg.getPayload().release();
                }
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /** Refuses a banned user with 401 + auth 544 and the ban's reason and expiration. */
    static void refuseBanned(Store store, String userId) {
        Store.Ban ban = store.banOf(userId);
        if (ban == null) return;
        ApiError error = AuthApi.authError(USER_BANNED, "user banned");
        error.data = new LinkedHashMap<>();
        error.data.put("reason", ban.reason);
        error.data.put("expiration", ban.expiration);
        throw error;
    }
}
