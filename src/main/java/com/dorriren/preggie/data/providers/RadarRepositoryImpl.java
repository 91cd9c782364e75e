/*
 * Turns the provider's RadarDatabaseItems into a stream of RadarItems. Each non-null block
 * Flowable is joined with combineLatest, and every emission is matched back to its block through a
 * types list kept parallel to the sources. Location reads first check for fine or coarse
 * permission, then pick the newest last-known fix among enabled providers on the IO scheduler.
 * refreshLocation asks those providers for one update so later reads see it. Refresh, release and
 * relation updates go straight to the radar data provider or the user DAO.
 */
package com.dorriren.preggie.data.providers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.radar.dao.UserShortDao;

import com.dorriren.preggie.data.error.PermissionRequestError;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.radar.RadarBlockType;
import com.dorriren.preggie.data.model.radar.RadarDatabaseItems;
import com.dorriren.preggie.domain.models.radar.RadarItems;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.util.Result;

import java.util.ArrayList;
import java.util.List;

import contract.RadarRepository;
import datasource.NavigationHelper;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The radar screen's data: the blocks cached by the radar data provider, combined into RadarItems
 * in the provider's block order, plus the last known device location.
 */
public class RadarRepositoryImpl implements RadarRepository {

    /**
     * Holds the application context, so the repository does not keep an activity alive.
     */
    private final Context context;
    private final NavigationHelper radarDataProvider;
    private final UserShortDao userShortDao;

    /**
     * The last week chosen in the pregnancy widget (position + 1).
     */
    private volatile int lastPosition;

    public RadarRepositoryImpl(Context context, NavigationHelper radarDataProvider, UserShortDao userShortDao) {
        this.context = context.getApplicationContext();
        this.radarDataProvider = radarDataProvider;
        this.userShortDao = userShortDao;
    }

    @Override
    public Flowable getRadarItems() {
        // Each emitted RadarDatabaseItems is replaced by the combined stream of its block lists.
        return radarDataProvider.observeRadarDatabaseItems()
                .flatMapPublisher(databaseItems -> combineBlocks((RadarDatabaseItems) databaseItems));
    }

    /**
     * Each cached list is a stream of its own; the blocks are emitted again whenever one of them
     * changes.
     */
    private Flowable combineBlocks(RadarDatabaseItems databaseItems) {
        // Copied into a list once, so every RadarItems built from this snapshot shares the same
        // block order.
        final List<RadarBlockType> orderedBlocks = new ArrayList<>(databaseItems.orderedBlocks.values());
        final List<RadarBlockType> types = new ArrayList<>();
        final List<org.reactivestreams.Publisher<Object>> sources = new ArrayList<>();
        // The order of these calls sets each block's index in lists; types records it so
        // toRadarItems can match lists[i] to its block.
        addSource(types, sources, RadarBlockType.MOMS_TOP, databaseItems.momsTop);
        addSource(types, sources, RadarBlockType.MOMS_AROUND, databaseItems.momsAround);
        addSource(types, sources, RadarBlockType.EXTENSIONS, databaseItems.extensions);
        addSource(types, sources, RadarBlockType.CHANNELS, databaseItems.channels);
        addSource(types, sources, RadarBlockType.BRANDS, databaseItems.brands);
        // combineLatest over an empty source list completes without emitting, so a snapshot with
        // no block lists still yields one RadarItems with only the order set.
        if (sources.isEmpty()) {
            return Flowable.just(toRadarItems(orderedBlocks, types, new Object[0]));
        }
        // Emits only after every source has emitted once, then again on each change, carrying the
        // latest list of every block.
        return Flowable.combineLatest(sources, lists -> toRadarItems(orderedBlocks, types, lists));
    }

    private static void addSource(List<RadarBlockType> types, List<org.reactivestreams.Publisher<Object>> sources, RadarBlockType type, Flowable source) {
        // A null block Flowable is left out entirely, which keeps types and sources the same
        // length.
        if (source != null) {
            types.add(type);
            sources.add(source);
        }
    }

    /**
     * Walks lists and types in step: with only MOMS_TOP and BRANDS present, lists[0] becomes
     * momsTop and lists[1] becomes brands. Blocks without a source keep whatever RadarItems starts
     * with.
     */
    private RadarItems toRadarItems(List<RadarBlockType> orderedBlocks, List<RadarBlockType> types, Object[] lists) {
        RadarItems items = new RadarItems();
        items.orderedBlocks = orderedBlocks;
        for (int i = 0; i < lists.length; i++) {
            List list = (List) lists[i];
            switch (types.get(i)) {
                case MOMS_TOP:
                    items.momsTop = list;
                    break;
                case MOMS_AROUND:
                    items.momsAround = list;
                    break;
                case EXTENSIONS:
                    items.extensions = list;
                    break;
                case CHANNELS:
                    items.channels = list;
                    break;
                case BRANDS:
                    items.brands = list;
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    @Override
    public Single getLocation() {
        // The read runs on the IO scheduler; an exception thrown while reading becomes the
        // Single's error.
        return Single.fromCallable(this::readLastLocation).subscribeOn(Schedulers.io());
    }

    /**
     * Either permission is enough, so coarse-only access passes every location check.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest fix any enabled provider has; empty without the permission or without a fix.
     */
    private Result readLastLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !hasLocationPermission()) {
            return Result.empty();
        }
        Location newest = null;
        // Only enabled providers are asked. With a gps fix at time 1000 and a network fix at 2000,
        // the network fix wins; on equal times the first one seen stays, because the comparison is
        // strict.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest == null ? Result.empty() : Result.of(new LocationCoordinates(newest.getLatitude(), newest.getLongitude()));
    }

    @Override
    public void onItemsRequested() {
        // Delegates to the provider's onUserChanged.
        radarDataProvider.onUserChanged();
    }

    @Override
    public Single observeRefreshRequests() {
        // Passes on the provider's observeRadarItems unchanged.
        return radarDataProvider.observeRadarItems();
    }

    /**
     * Nothing the radar loads (blocks, structure, config) carries the recab block, so it is not
     * turned on.
     */
    @Override
    public boolean isRecabBlockEnabled() {
        return false;
    }

    @Override
    public void setLocationPermissionGranted(Boolean granted) {
        // Only a grant triggers a refresh; false does nothing, and a null Boolean throws
        // NullPointerException when unboxed.
        if (granted) {
            refreshLocation();
        }
    }

    /**
     * Asks the enabled providers for one new fix, which later location reads then see.
     */
    @Override
    public void refreshLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !hasLocationPermission()) {
            return;
        }
        // The listener ignores the fix; the request only refreshes what getLastKnownLocation
        // returns.
        LocationListener listener = location -> { };
        for (String provider : locationManager.getProviders(true)) {
            // Callbacks are delivered on the main looper, so the calling thread needs no looper of
            // its own.
            locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        }
    }

    @Override
    public void saveLastPosition(int position) {
        lastPosition = position;
    }

    @Override
    public Completable updateUserRelations(String userId, List relations) {
        // The DAO's Completable is subscribed on the IO scheduler.
        return userShortDao.updateUserIds(userId, relations).subscribeOn(Schedulers.io());
    }

    /**
     * The screen is gone, so the periodic cache updates stop until items are requested again.
     */
    @Override
    public void release() {
        radarDataProvider.cancelScheduledCacheUpdate();
    }

    @Override
    public boolean isPermissionGranted() {
        return hasLocationPermission();
    }

    @Override
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Counts as enabled when at least one provider is enabled; no permission is checked here.
        return locationManager != null && !locationManager.getProviders(true).isEmpty();
    }

    @Override
    public Single<Boolean> gpsEnabled() {
        // Decided by the permission check alone: true when either permission is held, otherwise a
        // PermissionRequestError.
        return hasLocationPermission() ? Single.just(true) : Single.error(new PermissionRequestError());
    }

    @Override
    public Single<Boolean> checkLocationSettings(BaseActivity activity) {
        // The settings screen is launched on subscription, on the subscribing thread. The Single
        // emits true once it has started, whatever the user then does there, and the outcome
        // returns to the activity under request code 1000.
        return Single.fromCallable(() -> {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1000);
            return true;
        });
    }
}
