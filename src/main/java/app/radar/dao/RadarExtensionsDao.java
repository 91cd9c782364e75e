package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.ApplicationEntity;
import com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenExtensionEntity;

import java.util.List;

/**
 * Companion data access for radar extensions. Write operations are deferred Oa.b_2 values, and
 * observeExtensions returns an Oa.h_2 stream keyed by status and url.
 */
public abstract class RadarExtensionsDao {
    public abstract Oa.b_2 deleteExtensions(String radarStatus, String url);

    public abstract Oa.b_2 deleteExtensionsOlderThan(long cacheTimeInMillis);

    public abstract Oa.b_2 deleteOrphanLastTimeOpenExtensions();

    public abstract Oa.b_2 deleteStaleExtensions(long cacheTimeInMillis);

    /**
     * The threshold is a time in milliseconds, matching the cache-time cutoffs used by the delete
     * methods.
     */
    public abstract Oa.h_2 observeExtensions(String radarStatus, String url, long cacheTimeInMillis);

    public abstract Oa.b_2 updateEnabled(String id, boolean enabled);

    public abstract Oa.b_2 insertApplication(ApplicationEntity applicationEntity);

    public abstract Oa.b_2 insertApplications(List<ApplicationEntity> applications);

    public abstract Oa.b_2 insertExtensions(List extensions);

    public abstract Oa.b_2 insertLastTimeOpenExtension(LastTimeOpenExtensionEntity lastTimeOpenExtensionEntity);
}
