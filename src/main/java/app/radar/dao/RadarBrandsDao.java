package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.radar.BrandEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarBrandEntity;

import java.util.List;

/**
 * Brand cache split into BrandEntity (deeplink and avatar) and RadarBrandEntity (link rows with
 * cache time and group).
 */
public abstract class RadarBrandsDao {

    public abstract Oa.b_2 insertBrands(List<BrandEntity> brands);

    public abstract Oa.b_2 insertRadarBrands(List<RadarBrandEntity> radarBrands);

    public abstract Oa.b_2 deleteAllRadarBrands();

    public abstract Oa.b_2 deleteStaleRadarBrands(long olderThan);

    /**
     * Removes only brands linked by stale rows and by no fresh row.
     */
    public abstract Oa.b_2 deleteOrphanedBrands(long olderThan);

    public abstract Oa.h_2 getBrandsByGroup(long olderThan);
}
