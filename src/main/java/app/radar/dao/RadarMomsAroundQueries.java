/*
 * Declares four radar queries returning Rx types: two deletes, a batch insert of distances, and a
 * stream of users found by path and cache time.
 */
package app.radar.dao;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

public abstract class RadarMomsAroundQueries {

    public abstract Completable deleteExpiredMoms(long timeInMillis);

    public abstract Completable deleteTopMoms(String status, String url);

    public abstract Completable insertDistances(List distances);

    /**
     * Three arguments here, with the time bound passed as a single `cacheTime`.
     */
    public abstract Flowable getRadarUsersWithDistance(String momsAroundPath, String sortPath, long cacheTime);
}
