/*
 * Pairs a user id, marked non-null, with an int distance value; both are set by the constructor.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;

public class DistanceToMomEntity {

    public @NonNull
    String userId;

    public int distance;

    public DistanceToMomEntity(@NonNull String userId, int distance) {
        this.userId = userId;
        this.distance = distance;
    }
}
