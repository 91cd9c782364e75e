/*
 * Declares the radar item operations over RadarAllItemsEntity: reactive queries per group,
 * category or status, Completable inserts and deletes, and a synchronous replace built from two
 * protected steps that a subclass supplies.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.radar.RadarAllItemsEntity;

import java.util.List;

public abstract class RadarItemsDao {

    protected abstract void insertAllItems(List<RadarAllItemsEntity> items);

    /**
     * Deletes first and inserts second, so the delete step can never remove the items this call
     * adds. Both steps are synchronous and run on the caller's thread.
     */
    public void replaceItems(List<RadarAllItemsEntity> items, String groupId, long olderThan) {
        deleteStaleItems(groupId, olderThan);
        insertAllItems(items);
    }

    public abstract io.reactivex.rxjava3.core.Flowable getRadarItemsFor(String groupId);

    public abstract io.reactivex.rxjava3.core.Flowable getRadarItems(String groupId);

    public abstract io.reactivex.rxjava3.core.Completable insertItemList(List<RadarAllItemsEntity> radarBrands);

    public abstract io.reactivex.rxjava3.core.Completable insertItem(RadarAllItemsEntity items);

    public abstract io.reactivex.rxjava3.core.Completable deleteItemsForGroup(String groupId, String itemId);

    public abstract io.reactivex.rxjava3.core.Completable deleteItemsOlderThan(String groupId, long olderThan);

    public abstract io.reactivex.rxjava3.core.Flowable getRadarItemsByGroup(String groupId);

    public abstract io.reactivex.rxjava3.core.Flowable getTopItems(String groupId);

    public abstract io.reactivex.rxjava3.core.Flowable getItemsByCategory(String category);

    public abstract io.reactivex.rxjava3.core.Flowable getItemsByStatus(String status);

    protected abstract void deleteStaleItems(String groupId, long olderThan);
}
