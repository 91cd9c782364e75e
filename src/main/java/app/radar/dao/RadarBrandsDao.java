/*
 * Declares the brand cache operations: upserts into BrandEntity and RadarBrandEntity, a full
 * delete and two deletions keyed on a time cutoff, and a Flowable lookup of the brands of the most
 * recently cached group.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.radar.BrandEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarBrandEntity;

import java.util.List;

public abstract class RadarBrandsDao {

    public abstract io.reactivex.rxjava3.core.Completable insertBrands(List<BrandEntity> brands);

    public abstract io.reactivex.rxjava3.core.Completable insertRadarBrands(List<RadarBrandEntity> radarBrands);

    public abstract io.reactivex.rxjava3.core.Completable deleteAllRadarBrands();

    public abstract io.reactivex.rxjava3.core.Completable deleteStaleRadarBrands(long olderThan);

    public abstract io.reactivex.rxjava3.core.Completable deleteOrphanedBrands(long olderThan);

    public abstract io.reactivex.rxjava3.core.Flowable getBrandsByGroup(long olderThan);
}
