/*
 * A plain holder filled only through its constructor; id and type carry AndroidX NonNull
 * annotations, which guide lint and callers but are not checked at run time.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;

/**
 * One item of a radar "all items" list: the item id under a list type, with the time it was
 * stored; id and type together are the key.
 */
public class RadarAllItemsEntity {
    public @NonNull
    String id;

    public @NonNull
    String type;

    public long time;

    public RadarAllItemsEntity(@NonNull String id, @NonNull String type, long time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }
}
