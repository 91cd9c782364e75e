/*
 * Holds one top-mom entry: a user id, a cache time, an optional group id, and non-null status and
 * url strings. Unlike RadarMomAroundEntity, it does not override equals or hashCode.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RadarMomTopEntity {
    public @NonNull
    String userId;

    public long cacheTimeInMillis;

    public @Nullable
    String groupMomsTopId;

    public @NonNull
    String momStatus;

    public @NonNull
    String url;

    /**
     * Takes momStatus and url ahead of userId; all three are Strings, so a call with them swapped
     * still compiles.
     */
    public RadarMomTopEntity(@NonNull String momStatus,
                             @NonNull String url,
                             @NonNull String userId,
                             long cacheTimeInMillis,
                             @Nullable String groupMomsTopId) {
        this.momStatus = momStatus;
        this.url = url;
        this.userId = userId;
        this.cacheTimeInMillis = cacheTimeInMillis;
        this.groupMomsTopId = groupMomsTopId;
    }
}
