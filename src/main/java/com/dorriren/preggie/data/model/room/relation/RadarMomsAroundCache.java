/*
 * Bundles four lists into one result object: short user entities, distances, radar entities and
 * radar cache entities. The class does not link their items by index or by id, so any matching
 * between the lists happens in the code that reads them.
 */
package com.dorriren.preggie.data.model.room.relation;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.radar.DistanceToMomEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMainMomsAroundCacheEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMomAroundEntity;

import java.util.List;

public class RadarMomsAroundCache {

    @NonNull
    public List<UserShortEntity> userShortEntities;
    @NonNull
    public List<DistanceToMomEntity> distance;
    @NonNull
    public List<RadarMomAroundEntity> radarEntities;
    @NonNull
    public List<RadarMainMomsAroundCacheEntity> radarCacheEntities;

    /**
     * Stores the four list references as passed, without copying, so later changes to a caller's
     * list show up here. The NonNull annotations are lint hints and do not check anything at
     * runtime.
     */
    public RadarMomsAroundCache(@NonNull List<UserShortEntity> userShortEntities,
                                @NonNull List<DistanceToMomEntity> distance,
                                @NonNull List<RadarMomAroundEntity> radarEntities,
                                @NonNull List<RadarMainMomsAroundCacheEntity> radarCacheEntities) {
        this.userShortEntities = userShortEntities;
        this.distance = distance;
        this.radarEntities = radarEntities;
        this.radarCacheEntities = radarCacheEntities;
    }
}
