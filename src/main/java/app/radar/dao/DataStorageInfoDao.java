package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.DataStorageInfoEntity;
import com.dorriren.preggie.data.model.room.entity.MentionSuggestEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * Storage info operations
 */
public interface DataStorageInfoDao {

    /**
     * Saves data storage info
     *
     * @return Completable tracking the operation
     */
    Completable insertDataStorageInfo(DataStorageInfoEntity dataStorageInfoEntity);

    /**
     * Saves data storage info
     *
     * @return Completable tracking the operation
     */
    Completable insertDataStorageInfos(List<MentionSuggestEntity> dataStorageInfoEntities);

    /**
     * Delete data storage info record
     *
     * @return Completable tracking the operation
     */
    Completable deleteDataStorageInfo();

    /**
     * Select data storage info
     *
     * @return Single tracking the operation
     */
    Single<List<DataStorageInfoEntity>> observeDataStorageInfo();

    /**
     * Select data storage info
     *
     * @return Single tracking the operation
     */
    Single<List<MentionSuggestEntity>> observeDataStorageInfos();
}
