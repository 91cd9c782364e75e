/*
 * Has the same shape as LastTimeOpenChannelEntity but is keyed by lastTimeOpenAppId: a non-null
 * app id with a long open time in milliseconds.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;

public class LastTimeOpenExtensionEntity {
    public @NonNull
    String lastTimeOpenAppId;
    public long lastTimeOpenInMillis;

    public LastTimeOpenExtensionEntity(@NonNull String lastTimeOpenAppId, long lastTimeOpenInMillis) {
        this.lastTimeOpenAppId = lastTimeOpenAppId;
        this.lastTimeOpenInMillis = lastTimeOpenInMillis;
    }
}
