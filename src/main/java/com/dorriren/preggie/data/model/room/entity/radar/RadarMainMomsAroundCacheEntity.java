/*
 * Pairs a non-null user id with a long cacheTime; unlike the other radar entries, this field has
 * no InMillis suffix and there is no group id.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;

public class RadarMainMomsAroundCacheEntity {
    public @NonNull
    String userId;

    public long cacheTime;

    public RadarMainMomsAroundCacheEntity(@NonNull String userId, long cacheTime) {
        this.userId = userId;
        this.cacheTime = cacheTime;
    }
}
