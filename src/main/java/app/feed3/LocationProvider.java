package app.feed3;

import android.app.Activity;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.ui.base.BaseActivity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

public interface LocationProvider {

    /**
     * Check before calling the location getters; requestPermission takes a BaseActivity.
     */
    boolean hasPermission();

    Single requestLocation();

    /**
     * Separate from getLocation; by its name the value may be absent.
     */
    Single getLocationOrNull();

    void startUpdates();

    void stopUpdates();

    Single fetchLocation();

    /**
     * Returns the coordinates directly instead of a Single wrapper.
     */
    LocationCoordinates getLastLocation();

    void requestPermission(BaseActivity baseActivity);

    Single getLocation(Activity activity);

    boolean isEnabled();

    Single getCurrentLocation();

    Observable observeLocation();

    // What the location map screens use (app.map.LocationMapPresenter)

    Single<LocationCoordinates> requestCurrentLocation();

    Single<Boolean> checkLocationPermissions();

    Single<Boolean> requestLocationPermissions();

    void onPermissionsRequested();

    /**
     * The last known position as an Optional, empty when there is none.
     */
    Single<java.util.Optional<LocationCoordinates>> getOptionalLastLocation();

    boolean isGpsOn();

    Single<Boolean> requestGps(BaseActivity activity);

    void release();
}
