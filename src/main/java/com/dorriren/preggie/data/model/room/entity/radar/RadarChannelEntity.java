/*
 * Holds one channel entry: its id, a cache time, an optional group id, and momStatus and url
 * strings that are marked non-null.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RadarChannelEntity {
    public @NonNull
    String channelId;

    public long cacheTimeInMillis;

    public @Nullable
    String groupChannelsId;

    public @NonNull
    String momStatus;

    public @NonNull
    String url;

    /**
     * Takes momStatus and url first and channelId third, which differs from the field order; all
     * three are Strings, so a call that passes them in the wrong order still compiles.
     */
    public RadarChannelEntity(@NonNull String momStatus,
                              @NonNull String url,
                              @NonNull String channelId,
                              long cacheTimeInMillis,
                              @Nullable String groupChannelsId) {
        this.momStatus = momStatus;
        this.url = url;
        this.channelId = channelId;
        this.cacheTimeInMillis = cacheTimeInMillis;
        this.groupChannelsId = groupChannelsId;
    }
}
