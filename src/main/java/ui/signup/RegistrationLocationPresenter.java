/*
 * Drives the sign-up step that obtains the user's location, then moves on to the GDPR screen after
 * success, failure or a declined settings prompt. attachView either finishes the view when the
 * session says the step is not needed, or shows texts and status, registers a settings-result
 * callback and reports the screen name. requestMyPosition checks permission, can prompt for it,
 * and looks up a last known location. onLocationChecked then uses that location, asks for a fresh
 * fix with a 3-second timeout, prompts to enable location, or skips ahead. Results are delivered
 * on the main thread, and every subscription goes through addDisposable.
 */
package ui.signup;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import io.reactivex.rxjava3.disposables.Disposable;

import reactive.RxSchedulers;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import org.greenrobot.eventbus.Subscribe;
import app.model.BooleanHolder;
import app.hilt3.GdprFragment;
import app.feed3.LocationProvider;
import app.session.SessionFragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.error.PermissionRequestError;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.ScreenAllowLocation;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class RegistrationLocationPresenter extends SessionFragment implements LocationPresenter {
    private final AnalyticsTracker analytics;
    private final LocationProvider dataManager;
    /**
     * Latest position request. requestMyPosition disposes it if it is still active, while
     * requestCurrentPosition overwrites it without disposing it.
     */
    private Disposable locationDisposable;
    /**
     * Emitter captured by Observable.create in attachView and handed to the activity as the
     * callback for location-settings results; it stays null until that subscription runs.
     */
    private ObservableEmitter settingsCallback = null;

    protected RegistrationLocationPresenter(
            DeeplinkHandler deeplinkHandler,
            UserRepository contractPresenter,
            DimensionUtils dimensionUtils,
            LocationProvider dataManager,
            AnalyticsTracker analyticsName,
            ProfileView profileView) {
        super(deeplinkHandler, contractPresenter, dimensionUtils, profileView);
        this.dataManager = dataManager;
        this.analytics = analyticsName;
    }

    private void requestCurrentPosition() {
        // Asks for a fresh position fix and errors if none arrives within 3 seconds, timing on the
        // io scheduler. A timeout reaches onCurrentPositionError like any other failure, and that
        // path still moves to the next screen.
        this.locationDisposable = this.dataManager.getCurrentLocation().timeout(3L, TimeUnit.SECONDS, Schedulers.io()).hide().observeOn(RxSchedulers.mainThread())
                .subscribe(coordinates -> onCurrentPosition((LocationCoordinates) coordinates), throwable -> onCurrentPositionError((Throwable) throwable));
        addDisposable(this.locationDisposable);
    }

    private void navigateNext() {
        navigateToFragment(GdprFragment.newInstance());
    }

    /**
     * Stores the coordinates in the session even when the view is gone, but hides progress and
     * navigates only while a view is attached.
     */
    private void onLocationResult(LocationCoordinates coordinates) {
        AppLogger.logDebugWithTag("Location", "requestMyPosition result = " + coordinates);
        this.session.setLocation(coordinates);
        if (getView() != null) {
            ((LocationView)this.getView()).hideProgressDialog();
            navigateNext();
        }
    }

    /**
     * Every failure ends in navigateNext, even without an attached view. Only a
     * PermissionRequestError also marks location as denied in the session and sends a
     * SIGNUP_ALLOWGEO event whose type is deny.
     */
    private void onLocationError(Throwable throwable) {
        AppLogger.logDebugWithTag("LOCATION", "requestMyPosition throwable = " + throwable);
        throwable.printStackTrace();
        if (getView() != null) {
            ((LocationView)getView()).hideProgressDialog();
        }
        if (throwable instanceof PermissionRequestError) {
            AppLogger.logDebugWithTag("LOCATION", "requestMyPosition throwable = " + throwable);
            this.session.setLocationDenied();
            HashMap<String, String> values = new HashMap<>();
            values.put("type", "deny");
            this.analytics.sendUIActionToAnalytics("SIGNUP_ALLOWGEO", values);
        }
        navigateNext();
    }

    /**
     * Assumes a view is attached; it is called from the screen-text subscription in attachView.
     */
    private void showLocationData(ScreenAllowLocation screenAllowLocation) {
        ((LocationView)getView()).showLocation(screenAllowLocation);
    }

    private static void recordError(Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void setSettingsCallback(ObservableEmitter emitter) {
        this.settingsCallback = emitter;
    }

    /**
     * The settings screen reports its outcome as result_code in the bundle, and only RESULT_OK
     * counts as enabled.
     */
    private void onLocationSettingsResult(Bundle bundle) {
        // -1 is Activity.RESULT_OK
        onLocationSettingsSelected(bundle.getInt("result_code") == Activity.RESULT_OK);
    }

    private void onCurrentPosition(LocationCoordinates locationCoordinates) {
        AppLogger.logDebugWithTag("Location", "requestMyPosition requestLocationWithCallback " + locationCoordinates);
        onLocationResult(locationCoordinates);
    }

    private void onCurrentPositionError(Throwable error) {
        AppLogger.logDebugWithTag("Location", "requestMyPosition requestLocationWithCallback error " + error);
        onLocationError(error);
    }

    /**
     * Chooses the next step after the permission and last-location check. A cached location
     * finishes the flow at once. If there is none and location services are on, a fresh fix is
     * requested. When services are off and requestGpsEnable is false, progress hides and the flow
     * skips ahead. When they are off and requestGpsEnable is true, the user is asked to enable
     * location.
     */
    private void onLocationChecked(boolean requestGpsEnable, Result result) {
        if (result.isPresent()) {
            onLocationResult((LocationCoordinates) result.getOrThrow());
        } else if (!requestGpsEnable || this.dataManager.isEnabled()) {
            if (this.dataManager.isEnabled()) {
                requestCurrentPosition();
            } else if (getView() != null) {
                ((LocationView)getView()).hideProgressDialog();
                navigateNext();
            }
        } else {
            // Errors from the enable prompt are dropped. Any result then requests the current
            // position, whose error or timeout ends the flow if location stays off.
            addDisposable(this.dataManager.getLocation(((LocationView)getView()).getBaseActivity()).observeOn(RxSchedulers.mainThread())
                    .subscribe(location -> onLocationEnableResult(true), throwable -> ignoreError((Throwable) throwable)));
        }
    }

    /**
     * Takes the subscription only to fit doOnSubscribe, and shows the loading dialog while a view
     * is attached.
     */
    private void showProgress(Disposable disposable) {
        if (getView() == null) {
            return;
        }
        ((LocationView)getView()).showProgressDialog(com.dorriren.preggie.R.string.request_data_dialog_message);
    }

    /**
     * Starts location updates once permission is granted; stopUpdates in onViewDestroyed ends
     * them.
     */
    private void onPermissionGranted(Boolean granted) {
        this.dataManager.startUpdates();
    }

    /**
     * Error step of the permission check. When requestGpsEnable is true, any error leads to a
     * fine-location prompt. It takes the first result and checks hasPermission again, failing with
     * PermissionRequestError if permission is still missing, so a denial reaches onLocationError.
     * Otherwise the original error passes on.
     */
    private SingleSource handleLocationError(boolean requestGpsEnable, Throwable error) {
        if (requestGpsEnable) {
            return ((LocationView) getView()).getBaseActivity().permissionsSubHolder.requestPermissionsRx(true, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    .firstOrError().map(results -> { if (!this.dataManager.hasPermission()) throw new PermissionRequestError(); return true; }).doOnSuccess(granted -> onPermissionGranted(granted));
        }
        return Single.error(error);
    }

    /**
     * Looks up the last known location and turns an empty Optional into Result.empty(), so
     * onLocationChecked can tell a miss from a hit.
     */
    private SingleSource loadLastLocation(Boolean granted) {
        return this.dataManager.getLocationOrNull().map(last -> ((java.util.Optional) last).map(Result::of).orElse(Result.empty()));
    }

    /**
     * Follows a completed enable prompt with a fresh position request, which times out if location
     * is still off.
     */
    private void onLocationEnableResult(Boolean enabled) {
        requestCurrentPosition();
    }

    private static void ignoreError(Throwable error) {
    }

    /**
     * Handles the settings result. When enabled, it shows progress and reruns the check with
     * requestGpsEnable false, so a service that is still off skips ahead instead of prompting
     * again. When not enabled, it moves on. Nothing happens without an attached view.
     */
    private void onLocationSettingsSelected(boolean enabled) {
        AppLogger.logDebugWithTag("LOCATION", "onLocationSettingsSelected result = " + enabled);
        if (getView() != null) {
            if (enabled) {
                ((LocationView)getView()).showProgressDialog(com.dorriren.preggie.R.string.request_data_dialog_message);
                requestMyPosition(false);
                return;
            }
            navigateNext();
        }
    }

    @Override
    public void onViewDestroyed() {
        // Stops the location updates begun by onPermissionGranted before the base class tears
        // down.
        this.dataManager.stopUpdates();
        super.onViewDestroyed();
    }

    @Override
    public String getLogCallerName() {
        return "RegistrationLocationPresenter";
    }

    /**
     * EventBus delivery: an enabled BooleanHolder moves straight to the next screen, and a false
     * one changes nothing.
     */
    @Subscribe
    public void onEvent(BooleanHolder booleanHolder) {
        if (booleanHolder.enabled) {
            AppLogger.logDebugWithTag("LOCATION", "onEvent(LocationSettingsShown)");
            navigateNext();
        }
    }

    @Override
    public void requestLocation() {
        // A user-started request, so both the permission prompt and the enable prompt are allowed.
        requestMyPosition(true);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        this.analytics.sendScreenNameToAnalytics("SIGNUP_ALLOWGEO");
    }

    @Override
    public void attachView(LocationView view, Bundle bundle) {
        // restoreSession runs first with the view and saved bundle, before any session or getView
        // use below.
        super.restoreSession(view, bundle);
        // When the session says the step is not needed, the view is finished and nothing else is
        // set up, including the settings callback.
        if (!this.session.needShowLocationFragment()) {
            AppLogger.logMessage("attachView() !needShowLocationFragment()");
            ((LocationView)getView()).finish();
        } else {
            // Server screen texts are fetched only for supported locales; otherwise the layout
            // texts stay, and fetch errors go to Crashlytics.
            if (this.session.isLocaleSupported()) {
                addDisposable(this.session.getAllowLocationScreen().subscribe(location -> showLocationData(location), throwable -> recordError(throwable)));
            }
            MomStatus momStatus = this.session.getMomStatus();
            // A missing status is recorded as a non-fatal, and the screen falls back to the
            // PLANNING texts.
            if (momStatus == null) {
                AppLogger.logMessage("momStatus == null");
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException("mom status didn't set"));
                momStatus = MomStatus.PLANNING;
            }
            ((LocationView)getView()).showMomStatus(momStatus);
            FragmentActivity activity = ((Fragment)getView()).getActivity();
            // Observable.create runs its source on subscribe, so settingsCallback is already set
            // when it is registered below. Each settings result then arrives as a Bundle through
            // onLocationSettingsResult.
            addDisposable(Observable.create(emitter -> setSettingsCallback((ObservableEmitter) emitter))
                    .subscribe(result -> onLocationSettingsResult((Bundle) result), throwable -> throwable.printStackTrace()));
            // Only a BaseActivity host can route the settings result; with any other host, no
            // result arrives.
            if (activity instanceof BaseActivity) {
                ((BaseActivity)activity).registerResultCallback("REQUEST_CODE_LOCATION_SETTINGS", this.settingsCallback);
            }
            sendScreenNameToAnalytics();
        }
    }

    /**
     * Runs the permission chain. hasPermission is called on subscribe, and a missing permission
     * becomes a PermissionRequestError. Errors go through handleLocationError, the granted path
     * reads the last known location, and results reach onLocationChecked on the main thread.
     * Example: allow is tapped without permission, the user grants it, startUpdates runs, no last
     * location exists and the service is on, so a 3-second fresh fix follows.
     */
    private void requestMyPosition(boolean requestLocation) {
        AppLogger.logDebugWithTag("Location", "requestMyPosition requestGpsEnable = " + requestLocation);
        // Cancels a request that is still active, so that two chains do not both deliver and
        // navigate.
        if (this.locationDisposable != null && !this.locationDisposable.isDisposed()) {
            this.locationDisposable.dispose();
        }
        // The progress dialog appears on subscribe. A permission error is either turned into a
        // prompt or passed to onLocationError.
        // Not granted fails as a permission error, which the user-started request turns into a prompt.
        this.locationDisposable = Single.fromCallable(this.dataManager::hasPermission).map(granted -> { if (!granted) throw new PermissionRequestError(); return granted; })
                .doOnSubscribe(subscription -> showProgress(subscription))
                .onErrorResumeNext(throwable -> handleLocationError(requestLocation, throwable))
                .flatMap(granted -> loadLastLocation((Boolean) granted)).hide().observeOn(RxSchedulers.mainThread())
                .subscribe(result -> onLocationChecked(requestLocation, (Result) result), throwable -> onLocationError((Throwable) throwable));
        addDisposable(this.locationDisposable);
    }
}
