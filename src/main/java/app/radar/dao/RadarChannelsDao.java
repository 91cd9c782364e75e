package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.ChannelEntity;
import com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenChannelEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarChannelEntity;

import java.util.List;

/**
 * Room data access for radar channel caches. Writes and deletes are returned as deferred Oa.b_2
 * values, so nothing touches the database until the caller runs them.
 */
public abstract class RadarChannelsDao {
    public abstract Oa.b_2 deleteOrphanLastTimeOpen();

    public abstract Oa.b_2 deleteRadarChannels(String radarStatus, String new_radar_newsUrl);

    public abstract Oa.b_2 deleteRadarChannelsOlderThan(long cacheTimeInMillis);

    public abstract Oa.b_2 deleteStaleChannels(long cacheTimeInMillis);

    public abstract ChannelEntity getChannelById(String channelId);

    public abstract Oa.b_2 insertChannels(List<ChannelEntity> channels);

    public abstract Oa.b_2 insertLastTimeOpen(LastTimeOpenChannelEntity entity);

    public abstract Oa.b_2 insertRadarChannels(List<RadarChannelEntity> channels);

    /**
     * Emits the channel list for one status and url pair, and emits again whenever any of the
     * three channel tables changes.
     */
    public abstract Oa.h_2 observeRadarChannels(String radarStatus, String new_radar_newsUrl, long cacheTimeInMillis);

    public abstract Oa.b_2 updateMembership(String channelId, List<Integer> membership);
}
