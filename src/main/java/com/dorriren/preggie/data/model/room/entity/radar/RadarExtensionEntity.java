/*
 * Holds one extension entry: an application id, a cache time, an optional group id, and momStatus
 * and url strings that are marked non-null.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RadarExtensionEntity {
    public @NonNull
    String applicationId;

    public long cacheTimeInMillis;

    public @Nullable
    String groupExtensionsId;

    public @NonNull
    String momStatus;

    public @NonNull
    String url;

    /**
     * Takes momStatus and url ahead of applicationId, which differs from the field order; all
     * three are Strings, so a call with them swapped compiles without error.
     */
    public RadarExtensionEntity(@NonNull String momStatus,
                                @NonNull String url,
                                @NonNull String applicationId,
                                long cacheTimeInMillis,
                                @Nullable String groupExtensionsId) {
        this.momStatus = momStatus;
        this.url = url;
        this.applicationId = applicationId;
        this.cacheTimeInMillis = cacheTimeInMillis;
        this.groupExtensionsId = groupExtensionsId;
    }
}
