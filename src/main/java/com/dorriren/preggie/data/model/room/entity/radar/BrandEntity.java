/*
 * Holds a brand's deeplink, which is marked non-null, and an optional avatar string; both are
 * public and set by the constructor.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BrandEntity {

    public @NonNull
    String deeplink;

    public @Nullable
    String avatar;

    public BrandEntity(@NonNull String deeplink,
                       @Nullable String avatar) {
        this.deeplink = deeplink;
        this.avatar = avatar;
    }
}
