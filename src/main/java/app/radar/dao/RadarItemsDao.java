package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.radar.RadarAllItemsEntity;

import java.util.List;

/**
 * Room base for cached radar items. Concrete queries are generated; only replaceItems has a body.
 */
public abstract class RadarItemsDao {

    protected abstract void insertAllItems(List<RadarAllItemsEntity> items);

    /**
     * Deleting before inserting keeps fresh rows from being removed by the staleness cutoff. This
     * is not atomic unless the override runs inside a transaction.
     */
    public void replaceItems(List<RadarAllItemsEntity> items, String groupId, long olderThan) {
        deleteStaleItems(groupId, olderThan);
        insertAllItems(items);
    }

    public abstract Oa.h_2 getRadarItemsFor(String groupId);

    public abstract Oa.h_2 getRadarItems(String groupId);

    public abstract Oa.b_2 insertItemList(List<RadarAllItemsEntity> radarBrands);

    public abstract Oa.b_2 insertItem(RadarAllItemsEntity items);

    public abstract Oa.b_2 deleteItemsForGroup(String groupId, String itemId);

    public abstract Oa.b_2 deleteItemsOlderThan(String groupId, long olderThan);

    public abstract Oa.h_2 getRadarItemsByGroup(String groupId);

    public abstract Oa.h_2 getTopItems(String groupId);

    public abstract Oa.h_2 getItemsByCategory(String category);

    public abstract Oa.h_2 getItemsByStatus(String status);

    protected abstract void deleteStaleItems(String groupId, long olderThan);
}
