/*
 * Declares storage operations for recent stickers: a limited read, a read of all sticker packs,
 * single and bulk inserts, clearing and counting.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.RecentStickerEntity;
import com.dorriren.preggie.data.model.room.entity.StickerPackEntity;

import java.util.List;

public interface RecentStickerDao {

    List<RecentStickerEntity> getRecent(int limit);

    List<StickerPackEntity> getAll();

    void insert(RecentStickerEntity params);

    void insertAll(List<StickerPackEntity> recentStickerList);

    void clear();

    long count();
}
