/*
 * Points a map screen's camera at a geo filter, at a location saved in the feed settings, or at
 * the device position, and turns each camera move into a new geo filter. On creation it registers
 * with the main activity for location-settings results. If there is neither a filter nor a saved
 * location, it also loads the feed settings to fill a one-shot subject. When the map reports
 * ready, applyGeoFilter tries the filter first, then the saved location, then that subject, and
 * finally resolves the device position. Resolving checks or requests permission, reads the last
 * known location, may ask for GPS and requests a fresh fix with a timeout. The cameraMoved flag
 * keeps a late fix from pulling the camera away from where the user panned.
 */
package app.map;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;

import camera.CameraPositionData;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.feed3.LocationProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.error.PermissionRequestError;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.remote.answer.feed.AlsaVioAnswer;
import com.dorriren.preggie.domain.models.search.GeoFilterPost;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseMvpFragment;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subjects.AsyncSubject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class LocationMapPresenter extends BasePresenter implements MapPresenterApi
{
    private final LocationProvider locationProvider;
    protected final FragmentComponent feedRepository;
    protected final Context context;
    /**
     * As an AsyncSubject it emits only its last value on completion and replays it to later
     * subscribers, so applyGeoFilter gets the feed location whether it subscribes before or after
     * the feed answer arrives.
     */
    private final AsyncSubject locationSubject;
    private LocationCoordinates currentLocation;
    private LocationCoordinates savedLocation;
    /**
     * Set by onCameraMoved. Cleared when resolveLocation is asked to move the camera, and again
     * after each applied position.
     */
    private volatile boolean cameraMoved;
    /**
     * The emitter captured by Observable.create in onPresenterCreated; it is null until that
     * subscription runs.
     */
    private ObservableEmitter settingsRegistration;
    
    public LocationMapPresenter(final DeeplinkHandler dynamicLinkHandler, final UserRepository userRepository, final LocationProvider locationProvider, final FragmentComponent feedRepository, final DimensionUtils dimensionUtils, final Context context) {
        super(dynamicLinkHandler, userRepository, dimensionUtils);
        this.locationSubject = AsyncSubject.create();
        this.cameraMoved = false;
        this.settingsRegistration = null;
        this.locationProvider = locationProvider;
        this.feedRepository = feedRepository;
        this.context = context;
    }
    
    private void requestLocation(final boolean move) {
        // The move flag is passed on to applyPosition to decide whether the camera follows the
        // fix. A timeout or provider failure goes to handlePositionError.
        AppLogger.logDebug(this, "requestLocationWithCallback()");
        // The location request times out after 3 seconds; results are handled on the scheduler
        // from AndroidSchedulers.mainThread().
        this.addRequest(this.locationProvider.requestCurrentLocation().timeout(3L, TimeUnit.SECONDS, Schedulers.io()).onTerminateDetach().observeOn(AndroidSchedulers.mainThread()).subscribe(location -> this.onPositionReceived(move, location), this::onPositionError));
    }
    
    private void onPositionReceived(final boolean move, final LocationCoordinates location) {
        AppLogger.logDebug(this, "requestMyPosition requestLocationWithCallback " + location);
        this.applyPosition(location, move);
    }
    
    private void onPositionError(final Throwable error) {
        AppLogger.logDebug(this, "requestMyPosition requestLocationWithCallback error " + error);
        this.handlePositionError(error);
    }
    
    /**
     * checkGps allows prompting for GPS when no last location exists, and move says whether the
     * camera should follow the result. Clearing cameraMoved first means only camera moves made
     * after this call stop the camera from following.
     */
    private void resolveLocation(final boolean checkGps, final boolean move) {
        if (move) {
            this.cameraMoved = false;
        }
        // Progress shows on subscribe. If the permission check fails, permissions are requested
        // instead, and either way the chain goes on to read the last known location. Any remaining
        // error ends in handlePositionError.
        this.addRequest(this.locationProvider.checkLocationPermissions().doOnSubscribe(this::showLocationProgress).doOnError(this::onPermissionCheckError).onErrorResumeNext(this::retryAfterError).doOnSuccess(this::onLocationPermissionGranted).flatMap(this::fetchLocationStatus).onTerminateDetach().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> this.onOptionalLastLocation(move, checkGps, result), this::handlePositionError));
    }
    
    /**
     * The error itself is ignored; once the request succeeds, the provider is told that
     * permissions were requested.
     */
    private SingleSource<Boolean> retryAfterError(final Throwable error) {
        return this.locationProvider.requestLocationPermissions().doOnSuccess(this::onLocationCheckDone);
    }
    
    private void onLocationCheckDone(final Boolean done) {
        this.locationProvider.onPermissionsRequested();
    }
    
    private void onPermissionCheckError(final Throwable error) {
        AppLogger.logDebug(this, "checkLocationPermissions error: " + error);
    }
    
    private void showLocationProgress(final Disposable disposable) {
        if (this.getAttachedView() == null) {
            return;
        }
        ((LocationMapView)this.getAttachedView()).showProgressDialog(2131952153);
    }
    
    private void onLocationPermissionGranted(final Boolean granted) {
        AppLogger.logDebug(this, "checkLocationPermissions granted");
    }
    
    /**
     * The provider's Optional is wrapped in a Result, so a missing location reaches the next step
     * as a value rather than as an error.
     */
    private SingleSource<Result> fetchLocationStatus(final Boolean granted) {
        return this.locationProvider.getOptionalLastLocation().map(found -> Result.of(found.orElse(null)));
    }
    
    /**
     * The cases are tried in order: a known location is applied directly. Otherwise, when allowed
     * and GPS is off, the user is asked to turn it on. Otherwise, if GPS is on, a fresh fix is
     * requested. Otherwise progress is just hidden and the button re-enabled. For example,
     * resolveLocation(false, true) with GPS off and no last location ends in that last branch.
     */
    private void onOptionalLastLocation(final boolean move, final boolean checkGps, final Result result) {
        AppLogger.logDebug(this, "getOptionalLastLocation result: " + result);
        if (result.isPresent()) {
            this.applyPosition((LocationCoordinates)result.getOrThrow(), move);
        }
        else if (checkGps && !this.locationProvider.isGpsOn()) {
            this.addRequest(this.locationProvider.requestGps(((LocationMapView)this.getAttachedView()).getBaseActivity()).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> this.onGpsRequestResult(move, res), this::onGpsRequestError));
        }
        else if (this.locationProvider.isGpsOn()) {
            AppLogger.logDebug(this, "locationProvider.isGpsOn true");
            this.requestLocation(move);
        }
        else if (this.getAttachedView() != null) {
            ((LocationMapView)this.getAttachedView()).hideProgressDialog();
            ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(true);
        }
    }
    
    private void onGpsRequestResult(final boolean move, final Boolean result) {
        AppLogger.logDebug(this, "locationProvider.requestGps result " + result);
        // The result is only logged, and a fix is requested either way.
        this.requestLocation(move);
    }
    
    private void onGpsRequestError(final Throwable error) {
        ((LocationMapView)this.getAttachedView()).hideProgressDialog();
    }
    
    private void applyPosition(final LocationCoordinates location, final boolean move) {
        // This becomes the position that onLocateRequested recenters on without a new lookup.
        this.currentLocation = location;
        ((LocationMapView)this.getAttachedView()).hideProgressDialog();
        ((LocationMapView)this.getAttachedView()).showLocationMarker(location);
        ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(true);
        // Only follow the user's position if the camera was not moved meanwhile
        if (move && !this.cameraMoved) {
            this.updateMapCamera(this.currentLocation.latitude, this.currentLocation.longitude);
        }
        // For example, if the user pans during a lookup, the flag is true when the fix arrives
        // with move true. The marker is shown but the camera stays, and the flag is then cleared
        // for the next lookup.
        this.cameraMoved = false;
    }
    
    private void handlePositionError(final Throwable error) {
        AppLogger.logDebug(this, "handleRequestPositionError error: " + error);
        error.printStackTrace();
        if (this.getAttachedView() != null) {
            ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(true);
            ((LocationMapView)this.getAttachedView()).hideProgressDialog();
        }
        // A dialog is offered only for a permission error whose needShowRationale is false, and
        // only while a view is attached. Its negative button re-enables the locate button, and the
        // positive one opens this app's details page in the system settings.
        final boolean locationError = error instanceof PermissionRequestError;
        if (locationError) {
            AppLogger.logDebug(this, "handleRequestPositionError() permission denied, dialog shown " + ((PermissionRequestError)error).needShowRationale);
        }
        if (locationError && !((PermissionRequestError)error).needShowRationale && this.getAttachedView() != null) {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(((BaseMvpFragment)this.getAttachedView()).requireContext());
            builder.setTitle(2131952961);
            builder.setMessage(2131952958);
            builder.setNegativeButton(2131952959, this::onRationaleCancelled);
            builder.setPositiveButton(2131952960, this::openAppSettings);
            this.showAlertView(builder);
        }
    }
    
    @Override
    public void onLocateRequested() {
        // With a known position, the button is disabled and the camera recentered; onCameraMoved
        // then keeps it disabled while the camera stays within 1e-4 degrees of that position.
        // Otherwise a full lookup runs with the GPS prompt allowed.
        if (this.currentLocation != null) {
            ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(false);
            this.updateMapCamera(this.currentLocation.latitude, this.currentLocation.longitude);
        }
        else {
            this.resolveLocation(true, true);
        }
    }
    
    @Override
    public void onViewDestroyed() {
        // The provider is released before the base presenter's own teardown runs.
        this.locationProvider.release();
        super.onViewDestroyed();
    }
    
    private void updateMapCamera(final double lat, final double lon) {
        if (this.getAttachedView() == null) {
            return;
        }
        ((LocationMapView)this.getAttachedView()).centerMapAt(lat, lon);
    }
    
    public void onPresenterCreated(final LocationMapView view, final Bundle outState) {
        super.attachView(view, outState);
        // The activity is read after attachView, because it comes from the attached view.
        final FragmentActivity activity = ((Fragment)this.getAttachedView()).getActivity();
        // Results of the location settings screen arrive through this emitter
        this.addRequest(Observable.create(this::setSettingsRegistration).onTerminateDetach().subscribe(bundle -> this.onSettingsActivityResult((Bundle)bundle), error -> error.printStackTrace()));
        // Registration happens only for MainActivity; in any other activity, settings results do
        // not reach this presenter.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).registerResultEmitter("REQUEST_CODE_LOCATION_SETTINGS", this.settingsRegistration);
        }
        // The subject is awaited in applyGeoFilter only when both are still null, which is the
        // same case that starts this load.
        if (this.getGeoFilter() == null && this.savedLocation == null) {
            this.addRequest(this.feedRepository.getAlsaVio().onTerminateDetach().subscribe(this::cacheFeedLocation, this::onFeedSettingsError));
        }
    }
    
    private void setSettingsRegistration(final ObservableEmitter emitter) {
        this.settingsRegistration = emitter;
    }
    
    private void onSettingsActivityResult(final Bundle bundle) {
        // RESULT_OK resolves the location without a GPS prompt and with the camera following; any
        // other code only re-enables the button.
        this.handleLocationSettingsResult(bundle.getInt("result_code") == Activity.RESULT_OK);
    }
    
    /**
     * The subject completes once, with whatever savedLocation holds, possibly null. The hasValue
     * check prevents a second emission.
     */
    private void cacheFeedLocation(final AlsaVioAnswer answer) {
        if (answer.alsaVio != null) {
            this.savedLocation = new LocationCoordinates(answer.alsaVio.lat, answer.alsaVio.lon);
        }
        if (!this.locationSubject.hasValue()) {
            this.locationSubject.onNext(Result.of(this.savedLocation));
            this.locationSubject.onComplete();
        }
    }
    
    private static void ignoreError(final Throwable error) {
    }
    
    /**
     * The subject is completed with whatever savedLocation holds, possibly null.
     */
    private void onFeedSettingsError(final Throwable error) {
        // Without feed settings the subject still completes, so the device location is used.
        if (!this.locationSubject.hasValue()) {
            this.locationSubject.onNext(Result.of(this.savedLocation));
            this.locationSubject.onComplete();
        }
    }
    
    /**
     * The tolerance is 1e-4 degrees, about 11 m of latitude. For example, a filter at latitude
     * 52.0000 with the camera at 52.00005 is ignored, so moving the camera to the filter in
     * applyGeoFilter does not count as a user move.
     */
    protected void onCameraMoved(final CameraPositionData position) {
        final GeoFilterPost filter = this.getGeoFilter();
        // The camera still shows the current filter position
        if (filter != null && Math.abs(position.getLatitude() - filter.lat) < 1.0E-4 && Math.abs(position.getLongitude() - filter.lon) < 1.0E-4) {
            return;
        }
        this.cameraMoved = true;
        // The locate button is enabled only while the camera is away from the known position.
        if (this.currentLocation != null) {
            final boolean notDifferFromCurrentLocation = Math.abs(position.getLatitude() - this.currentLocation.latitude) < 1.0E-4 && Math.abs(position.getLongitude() - this.currentLocation.longitude) < 1.0E-4;
            ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(!notDifferFromCurrentLocation);
        }
        // The constructor takes radius, longitude and latitude, in that order.
        this.setGeoFilter(new GeoFilterPost(position.getRadius(), position.getLongitude(), position.getLatitude()));
        ((LocationMapView)this.getAttachedView()).setFirstMenuItemEnabled(true);
    }
    
    public void handleLocationSettingsResult(final boolean result) {
        if (result) {
            this.resolveLocation(false, true);
        }
        else {
            ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(true);
        }
    }
    
    @Override
    public void setMapReadyCallback(final Single source) {
        // The emitted value is not used; readiness alone triggers applyGeoFilter.
        this.addRequest(source.onTerminateDetach().subscribe(result -> this.applyGeoFilter((Boolean)result), error -> ((Throwable)error).printStackTrace()));
    }
    
    /**
     * The priority is filter, then feed location, then the subject. The locate button is enabled
     * after whichever branch runs.
     */
    private void applyGeoFilter(final Boolean result) {
        final GeoFilterPost filter = this.getGeoFilter();
        if (filter != null) {
            ((LocationMapView)this.getAttachedView()).moveCamera(filter.lat, filter.lon, filter.distance);
        }
        else if (this.savedLocation != null) {
            this.updateMapCamera(this.savedLocation.latitude, this.savedLocation.longitude);
        }
        else {
            this.addRequest(this.locationSubject.subscribe(stored -> this.applyStoredLocation((Result)stored), error -> ((Throwable)error).printStackTrace()));
        }
        ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(true);
    }
    
    /**
     * A feed location recenters the camera; without one, the device location is resolved with no
     * GPS prompt and the camera follows.
     */
    private void applyStoredLocation(final Result coordinatesResult) {
        if (coordinatesResult.isPresent()) {
            this.updateMapCamera(((LocationCoordinates) coordinatesResult.getOrThrow()).latitude, ((LocationCoordinates) coordinatesResult.getOrThrow()).longitude);
        }
        else {
            this.resolveLocation(false, true);
        }
    }
    
    @Override
    public void setCameraPositionListener(final Observable source) {
        // Each emitted camera position goes to onCameraMoved.
        this.addRequest(source.onTerminateDetach().subscribe(position -> this.onCameraMoved((CameraPositionData)position), error -> ((Throwable)error).printStackTrace()));
    }
    
    private void onRationaleCancelled(final DialogInterface dialog, final int which) {
        if (this.getAttachedView() != null) {
            ((LocationMapView)this.getAttachedView()).setLocateButtonEnabled(true);
        }
    }
    
    private void openAppSettings(final DialogInterface dialog, final int which) {
        if (this.getAttachedView() == null) {
            return;
        }
        // The intent targets this app's own details page, built from its package name.
        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.context.getPackageName(), null));
        this.navigator.openIntent(intent);
    }
}
