/*
 * Records when a channel was last opened: a non-null channel id and a long time value whose field
 * name marks it as milliseconds.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;

public class LastTimeOpenChannelEntity {
    public @NonNull
    String lastTimeOpenChannelId;

    public long lastTimeOpenInMillis;

    public LastTimeOpenChannelEntity(@NonNull String lastTimeOpenChannelId, long lastTimeOpenInMillis) {
        this.lastTimeOpenChannelId = lastTimeOpenChannelId;
        this.lastTimeOpenInMillis = lastTimeOpenInMillis;
    }
}
