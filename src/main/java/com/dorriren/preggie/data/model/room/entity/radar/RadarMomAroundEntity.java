/*
 * Holds one mom-around entry: a user id with its cache time, an optional group id, a status and a
 * url. It defines value equality over all five fields, so equal entries compare and hash alike.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class RadarMomAroundEntity {
    public @NonNull
    String userId;

    public long cacheTimeInMillis;

    public @Nullable
    String groupMomsAroundId;

    public @NonNull
    String momStatus;

    public @NonNull
    String url;

    /**
     * The parameter order is momStatus, url, userId, then cache time and group id; the three
     * Strings can be swapped in a call without a compile error.
     */
    public RadarMomAroundEntity(@NonNull String momStatus,
                                @NonNull String url,
                                @NonNull String userId,
                                long cacheTimeInMillis,
                                @Nullable String groupMomsAroundId) {
        this.momStatus = momStatus;
        this.url = url;
        this.userId = userId;
        this.cacheTimeInMillis = cacheTimeInMillis;
        this.groupMomsAroundId = groupMomsAroundId;
    }

    /**
     * Returns false for null and for any other class, subclasses included, because getClass is
     * compared. groupMomsAroundId goes through Objects.equals, so two nulls match, while
     * momStatus, url and userId are dereferenced directly and so must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarMomAroundEntity that = (RadarMomAroundEntity) o;
        return cacheTimeInMillis == that.cacheTimeInMillis
                && momStatus.equals(that.momStatus)
                && url.equals(that.url)
                && userId.equals(that.userId)
                && Objects.equals(groupMomsAroundId, that.groupMomsAroundId);
    }

    /**
     * Hashes the same five fields that equals compares, so equal objects get equal hashes;
     * changing a field after the object has been put in a hash set or map changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(momStatus, url, userId, cacheTimeInMillis, groupMomsAroundId);
    }
}
