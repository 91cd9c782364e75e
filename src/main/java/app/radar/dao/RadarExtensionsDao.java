/*
 * Declares the extension-side counterpart of RadarChannelsDao. It covers deletes by (radarStatus,
 * url) key and by cache age, stale and orphan last-open cleanup, a live stream for a key and
 * cutoff, and inserts plus an enabled toggle. Writes are deferred Completables.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.ApplicationEntity;
import com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenExtensionEntity;

import java.util.List;

/**
 * Companion data access for radar extensions. Write operations are deferred io.reactivex.rxjava3.core.Completable values, and
 * observeExtensions returns an io.reactivex.rxjava3.core.Flowable stream keyed by status and url.
 */
public abstract class RadarExtensionsDao {
    public abstract io.reactivex.rxjava3.core.Completable deleteExtensions(String radarStatus, String url);

    public abstract io.reactivex.rxjava3.core.Completable deleteExtensionsOlderThan(long cacheTimeInMillis);

    public abstract io.reactivex.rxjava3.core.Completable deleteOrphanLastTimeOpenExtensions();

    public abstract io.reactivex.rxjava3.core.Completable deleteStaleExtensions(long cacheTimeInMillis);

    /**
     * The raw Flowable leaves the element type unfixed by this signature.
     */
    public abstract io.reactivex.rxjava3.core.Flowable observeExtensions(String radarStatus, String url, long cacheTimeInMillis);

    public abstract io.reactivex.rxjava3.core.Completable updateEnabled(String id, boolean enabled);

    public abstract io.reactivex.rxjava3.core.Completable insertApplication(ApplicationEntity applicationEntity);

    public abstract io.reactivex.rxjava3.core.Completable insertApplications(List<ApplicationEntity> applications);

    /**
     * The raw List leaves the element type unfixed by this signature.
     */
    public abstract io.reactivex.rxjava3.core.Completable insertExtensions(List extensions);

    public abstract io.reactivex.rxjava3.core.Completable insertLastTimeOpenExtension(LastTimeOpenExtensionEntity lastTimeOpenExtensionEntity);
}
