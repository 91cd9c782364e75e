/*
 * Stores and reads the current geographic search filter, which may be absent.
 */
package app.map;

import androidx.annotation.Nullable;

import com.dorriren.preggie.domain.models.search.GeoFilterPost;

public interface GeoFilterHolder
{
    void setGeoFilter(final GeoFilterPost filter);
    
    @Nullable
    GeoFilterPost getGeoFilter();
}
