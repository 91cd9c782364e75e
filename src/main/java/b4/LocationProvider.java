package b4;

import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.ui.base.BaseActivity;

import java.util.Optional;

import io.reactivex.rxjava3.core.Single;

/**
 * The device position for the user status request: the permission check, the last known position
 * and a fresh fix.
 */
public interface LocationProvider {

    /**
     * Succeeds when a location permission is granted and fails otherwise.
     */
    Single<Boolean> checkLocationPermissions();

    /**
     * The newest last known position of the enabled providers; empty when there is none.
     */
    Single<Optional<LocationCoordinates>> getOptionalLastLocation();

    /**
     * The first position an enabled provider reports.
     */
    Single<LocationCoordinates> requestLocationWithCallback();

    /**
     * Called when no position could be had; asks for the permission when it is missing.
     */
    void onLocationFailed(BaseActivity activity);
}
