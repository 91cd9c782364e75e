/*
 * Answers location queries straight from LocationManager, with three kinds of result. A last known
 * position picks the newest fix among enabled providers. A fresh fix registers a one-shot listener
 * that removes itself after the first position. Continuous positions go through one listener,
 * shared by all providers, into a PublishSubject that runs between startUpdates and stopUpdates.
 * The many request and fetch methods of the two interfaces all end in these few paths, and
 * permission is read from the system each time.
 */
package app.analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import b4.LocationProvider;

import com.dorriren.preggie.data.error.PermissionRequestError;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.ui.base.BaseActivity;

import java.util.Optional;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import android.app.Activity;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * LocationProvider on the platform LocationManager (both the user status form, b4, and the app one,
 * app.feed3).
 */
public class DeviceLocationProvider implements LocationProvider, app.feed3.LocationProvider {

    /**
     * Used both to check and to ask. hasPermission counts either one as enough, so coarse alone
     * passes.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Order matters: requestLocationWithCallback takes the first enabled one, so the network
     * provider wins over GPS when both are on.
     */
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
    private static final int PERMISSION_REQUEST_CODE = 7301;

    private final Context context;
    /**
     * No replay: an observer sees only positions pushed after it subscribes.
     */
    private final PublishSubject<LocationCoordinates> updates = PublishSubject.create();
    /**
     * Set by startUpdates and cleared by stopUpdates; while it is set, startUpdates returns at
     * once.
     */
    private LocationListener updatesListener;

    public DeviceLocationProvider(Context context) {
        // The application context is kept, so this object does not hold an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean hasPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Single<Boolean> checkLocationPermissions() {
        // The check runs at subscription, not when the Single is built, and fails with
        // SecurityException when neither permission is granted.
        return Single.fromCallable(() -> {
            if (!hasPermission()) {
                throw new SecurityException("location permission is not granted");
            }
            return true;
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public Single<Optional<LocationCoordinates>> getOptionalLastLocation() {
        return Single.fromCallable(() -> {
            LocationManager manager = locationManager();
            Location newest = null;
            // Only enabled providers are read, and the newest fix wins by time: a network fix at
            // 1000 ms beats a GPS fix at 900 ms. The Optional is empty when no provider has a fix.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest == null
                    ? Optional.<LocationCoordinates>empty()
                    : Optional.of(new LocationCoordinates(newest.getLatitude(), newest.getLongitude()));
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public Single<LocationCoordinates> requestLocationWithCallback() {
        return Single.create(emitter -> {
            LocationManager manager = locationManager();
            String enabled = null;
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    enabled = provider;
                    break;
                }
            }
            // With no provider on, the Single fails at once instead of waiting for a fix that
            // cannot come.
            if (enabled == null) {
                emitter.onError(new IllegalStateException("no location provider is enabled"));
                return;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Removed before emitting, so one position is delivered per subscription.
                    manager.removeUpdates(this);
                    emitter.onSuccess(new LocationCoordinates(location.getLatitude(), location.getLongitude()));
                }
            };
            // Disposing before a fix arrives also removes the listener.
            emitter.setCancellable(() -> manager.removeUpdates(listener));
            // Zero minimum time and distance, delivered on the main looper, so the provider's
            // first fix arrives on the main thread.
            manager.requestLocationUpdates(enabled, 0L, 0f, listener, Looper.getMainLooper());
        });
    }

    @Override
    public void onLocationFailed(BaseActivity activity) {
        if (!hasPermission()) {
            // Asks only when nothing is granted. The request is posted to the UI thread, and the
            // answer comes back to the activity under PERMISSION_REQUEST_CODE.
            activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE));
        }
    }

    @Override
    public boolean isEnabled() {
        LocationManager manager = locationManager();
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Single requestLocation() {
        return requestLocationWithCallback();
    }

    @Override
    public Single getCurrentLocation() {
        return requestLocationWithCallback();
    }

    @Override
    public Single fetchLocation() {
        return requestLocationWithCallback();
    }

    /**
     * The step that asks to turn location on: the switch can't be turned on from here, so this
     * answers whether location is on now (as requestGps does).
     */
    @Override
    public Single getLocation(Activity activity) {
        return Single.fromCallable(this::isEnabled);
    }

    /**
     * The last known position, empty when the providers have none.
     */
    @Override
    public Single getLocationOrNull() {
        return getOptionalLastLocation();
    }

    /**
     * The newest last known position, or null.
     */
    @Override
    public LocationCoordinates getLastLocation() {
        // blockingGet runs the lookup on the calling thread and waits for it.
        return getOptionalLastLocation().blockingGet().orElse(null);
    }

    @Override
    public void requestPermission(BaseActivity baseActivity) {
        onLocationFailed(baseActivity);
    }

    /**
     * Each position the enabled providers report while updates run (see startUpdates), starting
     * with a fresh fix.
     */
    @Override
    public Observable observeLocation() {
        // A fresh fix comes first, then the shared updates. concatWith subscribes to updates only
        // after the fix, so positions pushed before it are not seen, and without startUpdates only
        // the fix arrives.
        return requestLocationWithCallback().toObservable().concatWith(updates);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startUpdates() {
        if (updatesListener != null || !hasPermission()) {
            return;
        }
        LocationManager manager = locationManager();
        // One listener feeds the subject for every provider, so network and GPS positions arrive
        // interleaved.
        updatesListener = location -> updates.onNext(new LocationCoordinates(location.getLatitude(), location.getLongitude()));
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                // Registered with every enabled provider, unlike the one-shot request, which uses
                // only the first.
                manager.requestLocationUpdates(provider, 0L, 0f, updatesListener, Looper.getMainLooper());
            }
        }
    }

    @Override
    public void stopUpdates() {
        if (updatesListener != null) {
            // removeUpdates drops the listener from every provider it was registered with, in one
            // call.
            locationManager().removeUpdates(updatesListener);
            updatesListener = null;
        }
    }

    @Override
    public Single<LocationCoordinates> requestCurrentLocation() {
        return requestLocationWithCallback();
    }

    /**
     * Asking needs an activity (requestPermission does that); this reports the grant as it stands,
     * failing as a refusal when it is missing.
     */
    @Override
    public Single<Boolean> requestLocationPermissions() {
        return Single.defer(() -> hasPermission() ? Single.just(true) : Single.error(new PermissionRequestError(true)));
    }

    @Override
    public void onPermissionsRequested() {
        // Nothing is kept about past requests: hasPermission reads the grant each time.
    }

    @Override
    public boolean isGpsOn() {
        return isEnabled();
    }

    /**
     * The system's location switch can't be turned on from here; reports whether it is on.
     */
    @Override
    public Single<Boolean> requestGps(BaseActivity activity) {
        return Single.fromCallable(this::isEnabled);
    }

    @Override
    public void release() {
        // Stops the shared updates; a pending one-shot request is untouched, since it removes its
        // own listener.
        stopUpdates();
    }
}
