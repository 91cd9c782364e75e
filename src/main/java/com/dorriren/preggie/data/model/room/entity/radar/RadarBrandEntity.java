/*
 * Ties a brand deeplink to a long cache time and an optional group id. groupBrandsId may be null,
 * while brandDeeplink is marked non-null but is not checked by the constructor.
 */
package com.dorriren.preggie.data.model.room.entity.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RadarBrandEntity {

    public @NonNull
    String brandDeeplink;

    public long cacheTimeInMillis;

    public @Nullable
    String groupBrandsId;

    public RadarBrandEntity(@NonNull String brandDeeplink,
                            long cacheTimeInMillis,
                            @Nullable String groupBrandsId) {
        this.brandDeeplink = brandDeeplink;
        this.cacheTimeInMillis = cacheTimeInMillis;
        this.groupBrandsId = groupBrandsId;
    }
}
