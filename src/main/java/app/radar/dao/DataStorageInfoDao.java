package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.DataStorageInfoEntity;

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
    Completable insertDataStorageInfos(List<DataStorageInfoEntity> dataStorageInfoEntities);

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
    Single observeDataStorageInfo();

    /**
     * Select data storage info
     *
     * @return Single tracking the operation
     */
    Single observeDataStorageInfos();
}
