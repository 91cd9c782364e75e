/*
 * Declares deletion by id and insertion of bookmark collections as Completables, plus a list
 * lookup by index.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.BookmarkCollectionEntity;

import java.util.List;

public interface BookmarkCollectionDao {
    io.reactivex.rxjava3.core.Completable deleteById(String id);

    List listByIndex(int index);

    io.reactivex.rxjava3.core.Completable insert(BookmarkCollectionEntity bookmarkCollectionEntity);
}
