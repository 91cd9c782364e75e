/*
 * Declares RxJava operations on tag suggestions: insert one, delete below a timestamp cutoff, read
 * the newest by count, and find the oldest timestamp among those newest.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.TagSuggestEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface TagSuggestsDao {
    Single<List<Long>> getMinTimestamp(int count);

    Completable insertTag(TagSuggestEntity entity);

    Completable deleteOlderThan(long timestamp);

    Single<List<TagSuggestEntity>> getRecentTags(int count);
}
