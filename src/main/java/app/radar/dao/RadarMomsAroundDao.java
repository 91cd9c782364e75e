/*
 * Rows are written in three groups, moms, their cache entries and distances, each insert a
 * Completable list call. Reads take a cacheTime bound: getCachedUserIds answers once as a Single,
 * while observeCachedUserIds and getRadarUsersWithDistance keep emitting as Flowables. Cleanup
 * deletes by time, by status and url, or whole tables.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.radar.DistanceToMomEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMainMomsAroundCacheEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMomAroundEntity;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

/**
 * Room access to the moms-around cache: the cached moms per mom status and url, their distances
 * and the ids of the moms shown first on a given day.
 */
public abstract class RadarMomsAroundDao {

    public abstract Completable insertRadarMoms(List<RadarMomAroundEntity> moms);

    public abstract Completable insertMainMomsCache(List<RadarMainMomsAroundCacheEntity> caches);

    public abstract Completable insertDistances(List<DistanceToMomEntity> distances);

    /**
     * Removes moms by a time bound given in milliseconds.
     */
    public abstract Completable deleteExpiredMoms(long timeInMillis);

    public abstract Completable deleteTopMoms(String momStatus, String url);

    public abstract Completable deleteAllDistances();

    public abstract Completable deleteAllMainMomsCache();

    /**
     * The ids of the moms cached as shown first since cacheTime.
     */
    public abstract Single getCachedUserIds(long cacheTime);

    /**
     * The Flowable form of getCachedUserIds, for callers that follow changes.
     */
    public abstract Flowable observeCachedUserIds(long cacheTime);

    /**
     * The cached moms of the newest cache group for the status and url, with their distances.
     */
    public abstract Flowable getRadarUsersWithDistance(String momStatus, String url, long cacheTime, long timeInMillis);
}
