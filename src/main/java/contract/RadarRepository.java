/*
 * Declares the radar screen's data: getRadarItems streams the blocks, onItemsRequested and
 * observeRefreshRequests drive loading, and the remaining methods cover permission, location
 * providers and settings. Most return types and the relations list are raw types, so callers cast
 * to the element types the comments name. checkLocationSettings takes an activity because the
 * settings screen is opened for a result, so what the user does there comes back to that activity
 * under request code 1000, not through the Single.
 */
package contract;

import com.dorriren.preggie.ui.base.BaseActivity;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

/**
 * What the radar screen reads and changes: the cached radar blocks, the device location, the
 * pregnancy widget state and the relations of the users shown.
 */
public interface RadarRepository {

    /**
     * Emits the radar blocks (RadarItems) again each time the cached lists change.
     */
    Flowable getRadarItems();

    /**
     * A Result of LocationCoordinates, empty when no location is known.
     */
    Single getLocation();

    /**
     * Called when the screen subscribes to getRadarItems.
     */
    void onItemsRequested();

    /**
     * Refreshes the radar blocks from the server; emits once the refresh is done.
     */
    Single observeRefreshRequests();

    boolean isRecabBlockEnabled();

    void setLocationPermissionGranted(Boolean granted);

    void refreshLocation();

    void saveLastPosition(int position);

    /**
     * Writes the relation codes of the cached user.
     */
    Completable updateUserRelations(String userId, List relations);

    void release();

    boolean isPermissionGranted();

    /**
     * Whether any location provider is on.
     */
    boolean isLocationEnabled();

    /**
     * Emits true when the location permission is granted; fails with a PermissionRequestError
     * otherwise.
     */
    Single<Boolean> gpsEnabled();

    /**
     * Opens the system location settings for a result (request code 1000); emits once they open.
     */
    Single<Boolean> checkLocationSettings(BaseActivity activity);
}
