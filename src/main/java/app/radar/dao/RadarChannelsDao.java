/*
 * Declares the radar channel cache contract that RadarChannelsDaoImpl implements. Three tables are
 * involved: channel rows, rows linking a channel to a (radarStatus, url) key with a cache time,
 * and last-open timestamps. Callers write through the insert methods and read either one channel
 * synchronously or a live list for a key. The delete methods then prune by key or by age.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.ChannelEntity;
import com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenChannelEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarChannelEntity;

import java.util.List;

/**
 * Room data access for radar channel caches. Writes and deletes are returned as deferred io.reactivex.rxjava3.core.Completable
 * values, so nothing touches the database until the caller runs them.
 */
public abstract class RadarChannelsDao {
    public abstract io.reactivex.rxjava3.core.Completable deleteOrphanLastTimeOpen();

    public abstract io.reactivex.rxjava3.core.Completable deleteRadarChannels(String radarStatus, String url);

    public abstract io.reactivex.rxjava3.core.Completable deleteRadarChannelsOlderThan(long cacheTimeInMillis);

    /**
     * In RadarChannelsDaoImpl this finds stale channels through old radar rows. It must therefore
     * run before deleteRadarChannelsOlderThan with the same cutoff, or nothing will match.
     */
    public abstract io.reactivex.rxjava3.core.Completable deleteStaleChannels(long cacheTimeInMillis);

    public abstract ChannelEntity getChannelById(String channelId);

    public abstract io.reactivex.rxjava3.core.Completable insertChannels(List<ChannelEntity> channels);

    public abstract io.reactivex.rxjava3.core.Completable insertLastTimeOpen(LastTimeOpenChannelEntity entity);

    public abstract io.reactivex.rxjava3.core.Completable insertRadarChannels(List<RadarChannelEntity> channels);

    /**
     * The raw Flowable emits List<ChannelEntity> in RadarChannelsDaoImpl.
     */
    public abstract io.reactivex.rxjava3.core.Flowable observeRadarChannels(String radarStatus, String url, long cacheTimeInMillis);

    public abstract io.reactivex.rxjava3.core.Completable updateMembership(String channelId, List<Integer> membership);
}
