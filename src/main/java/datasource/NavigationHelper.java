/*
 * Callers either force a refresh with observeRadarItems or wait for a settled cache with
 * observeRadarDatabaseItems. onUserChanged and cancelScheduledCacheUpdate start and stop the
 * background refresh.
 */
package datasource;

import io.reactivex.rxjava3.core.Single;

/**
 * The radar blocks cache: it refreshes the cached blocks of the current user from the server and
 * hands out the cached lists (implemented by RadarDataProviderImpl).
 */
public interface NavigationHelper {

    /**
     * Schedules the next cache update of the current user with the saved timing.
     */
    void onUserChanged();

    /**
     * Updates the cache of the current user now, then emits the RadarDatabaseItems; fails without a
     * signed-in user.
     */
    Single observeRadarItems();

    void cancelScheduledCacheUpdate();

    /**
     * Emits the RadarDatabaseItems once the cache is not loading and the blocks of the user are known.
     */
    Single observeRadarDatabaseItems();
}
