/*
 * Refreshes the user's status from the server on each requestUserStatus call. It checks location
 * permission, takes the last known or a freshly requested location within one second, falling back
 * to empty coordinates, and sends it with the device's UTC offset in hours. The response is
 * published as a UserStatusEvent, then on the main thread updates the session cookie, the
 * notification and chat counters and, when the feature flag is on, the window's screenshot policy.
 * A user_suggestions storage entry starts a second chain that reads the stored suggestion version
 * and refetches and saves mention suggestions when the server's is newer.
 */
package app.analytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import android.text.TextUtils;
import android.view.Window;

import app.core.ApiProvider;
import app.feed3.CounterStore;
import b4.LocationProvider;
import app.feed3.MentionSuggestStore;
import app.feed3.ScreenshotPolicy;
import b4.UserRepository;

import app.contract.ChatTracker;
import app.contract.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.DataStorageInfo;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.UserSuggestionStorageData;
import com.dorriren.preggie.data.remote.answer.chat.AnswerUserStatus;
import com.dorriren.preggie.domain.models.CounterType;
import com.dorriren.preggie.ui.base.BaseActivity;

import app.navigation.CounterUpdate;

import app.helpers.FeatureFlags;

import app.mqtt.UserStatusEvent;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UserStatusController implements ChatTracker {
    private final LocationProvider statusRepository;
    private final UserSession userSession;
    private final ApiProvider appSession;
    private final UserRepository suggestionApi;
    private final ScreenshotPolicy screenshotPolicy;
    private final MentionSuggestStore suggestionStore;
    private final CounterStore counterStore;

    public UserStatusController(LocationProvider locationProvider, UserSession userSession, ApiProvider session,
                                UserRepository userRepository, ScreenshotPolicy screenshotPolicy,
                                MentionSuggestStore suggestionStore, CounterStore counterStore) {
        this.statusRepository = locationProvider;
        this.userSession = userSession;
        this.appSession = session;
        this.suggestionApi = userRepository;
        this.screenshotPolicy = screenshotPolicy;
        this.suggestionStore = suggestionStore;
        this.counterStore = counterStore;
    }

    @Override
    public void requestUserStatus(final BaseActivity activity) {
        // After the observeOn below, the location and status steps run on the io scheduler; only
        // the final subscriber moves to the main thread.
        AppLogger.logDebug(this, "requestUserStatus() checkLocationPermissions");
        this.statusRepository.checkLocationPermissions()
            .observeOn(Schedulers.io())
            .doOnSuccess(permissions -> {
                AppLogger.logDebug(this, "requestUserStatus getOptionalLastLocation");
            })
            .flatMap(permissions -> statusRepository.getOptionalLastLocation())
            .flatMap(locationCoordinatesOptionalValue -> {
                // A cached last location is used when present; otherwise a fresh location is
                // requested.
                if (locationCoordinatesOptionalValue.isPresent()) {
                    AppLogger.logDebug(this, "requestUserStatus locationCoordinatesOptionalValue.isPresent()");
                    return Single.just(locationCoordinatesOptionalValue.get());
                }
                AppLogger.logDebug(this, "requestUserStatus requestLocationWithCallback");
                return statusRepository.requestLocationWithCallback();
            })
            .timeout(1L, TimeUnit.SECONDS, Schedulers.io())
            .onErrorResumeNext(throwable -> {
                AppLogger.logDebug(this, "requestUserStatus error: " + throwable);
                statusRepository.onLocationFailed(activity);
                return Single.just(new LocationCoordinates());
            })
            .flatMap(maxmindLocationCoordinates -> {
                // The offset is the device zone's current offset from UTC; toHours truncates
                // toward zero, so 19800000 ms (UTC+5:30) gives 5 and -12600000 ms (UTC-3:30) gives
                // -3.
                int i = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                long hours = TimeUnit.MILLISECONDS.toHours(i);
                // firstOrError takes the first status emitted and fails if none arrives.
                return this.suggestionApi.getUserStatus(maxmindLocationCoordinates, hours)
                    .firstOrError();
            })
            .doOnSuccess(response -> {
                // Failures while publishing the status event are swallowed so the response still
                // reaches the subscriber.
                try {
                    UserStatusEvent event = new UserStatusEvent(response, this.userSession.getCurrentUserId());
                    this.userSession.publish(event);
                } catch (Exception e) {
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> {
                AnswerUserStatus result = response;
                // An empty cookie leaves the session's existing cookie unchanged.
                if (!TextUtils.isEmpty(result.cookie)) {
                    this.appSession.setCookie(result.cookie);
                }
                if (result.dataStorageInfo != null) {
                    Iterator infoIterator = result.dataStorageInfo.iterator();
                    while (infoIterator.hasNext()) {
                        DataStorageInfo info = (DataStorageInfo) infoIterator.next();
                        // Only the user_suggestions entry triggers a version check; other storage
                        // entries are ignored.
                        if (info.name.equals("user_suggestions")) {
                            this.loadSuggestionVersion(info);
                        }
                    }
                }
                this.counterStore.update(new CounterUpdate(CounterType.NOTIFICATIONS, result.unreadNotifications));
                this.counterStore.update(new CounterUpdate(CounterType.CHATS, result.unreadChat));
                // The screenshot policy is applied only when FeatureFlags.isEnabled() is true,
                // using the window of the activity passed to this call.
                if (FeatureFlags.isEnabled()) {
                    Window window = activity.getWindow();
                    this.screenshotPolicy.apply(window, result.allowScreenshots);
                }
            }, Throwable::printStackTrace);
    }

    private void saveMentionSuggestions(UserSuggestionStorageData value) {
        // Stores the fetched suggestions with their version and the current time in milliseconds.
        this.suggestionStore.save(value.data, value.version, System.currentTimeMillis());
    }

    // Refetches the suggestions when the stored version is older or missing.
    private void checkSuggestionVersion(DataStorageInfo info, Long value) {
        // Example: stored 3 with server 5 refetches; stored 5 with server 5 does not; a stored 0
        // always refetches.
        if (value < info.version || value == 0L) {
            this.fetchMentionSuggestions();
        }
    }

    private void fetchMentionSuggestions() {
        // Fetch errors are recorded in Crashlytics and printed by reportCrash.
        this.suggestionApi.getMentionSuggests()
                .subscribe(this::saveMentionSuggestions, UserStatusController::reportCrash);
    }

    private void loadSuggestionVersion(DataStorageInfo info) {
        // The stored version arrives asynchronously, then checkSuggestionVersion compares it with
        // the server's version.
        this.suggestionStore.getVersion()
                .subscribe(value -> this.checkSuggestionVersion(info, value), Throwable::printStackTrace);
    }

    private static void reportCrash(Throwable value) {
        FirebaseCrashlytics.getInstance().recordException(value);
        value.printStackTrace();
    }
}
