/*
 * Stores mention suggestions through DataStorageInfoDao, using mappers to convert between users,
 * entities and domain objects. getVersion reads the stored info rows and returns a version number.
 * save replaces the stored suggestions and then records localId and version under the key
 * "user_suggestions". add inserts one mapped suggestion. getMentionSuggests and load read every
 * stored entity back as a MentionSuggest.
 */
package com.dorriren.preggie.data.providers

import com.dorriren.preggie.data.model.room.entity.DataStorageInfoEntity
import com.dorriren.preggie.data.model.room.entity.MentionSuggestEntity
import com.dorriren.preggie.data.model.user.UserShort
import com.dorriren.preggie.domain.models.MentionSuggest
import app.radar.dao.DataStorageInfoDao
import app.helpers.RxHelper
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.core.mapper.Mapper
import app.feed3.MentionSuggestStore

class MentionSuggestRepository(
    private val dao: DataStorageInfoDao,
    private val mapperEntityToObj: Mapper<MentionSuggestEntity, MentionSuggest>,
    private val mapperToEntity: Mapper<UserShort, MentionSuggestEntity?>,
    private val mapperSuggestToEntity: Mapper<MentionSuggest, MentionSuggestEntity?>,
) : MentionSuggestStore {

    override fun getVersion(): Single<Long> {
        return dao.observeDataStorageInfo()
            .subscribeOn(Schedulers.io())
            .map {
                when {
                    // An empty result gives version 0. Otherwise only the first row counts, so
                    // rows with versions 5 and 7 give 5.
                    it.isEmpty() -> 0L
                    else -> it.get(0).version
                }
            }
    }

    override fun save(mentionSuggestList: List<UserShort>, localId: Long, version: Long) {
        // Runs in order: delete, map the users, insert the entities, then write the info row. A
        // failure at any step skips the steps after it. The chain goes to
        // RxHelper.subscribeCompletable and save returns nothing, so the caller gets no completion
        // signal.
        dao.deleteDataStorageInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .andThen(
                Single.create<List<MentionSuggestEntity>> { emitter ->
                    val mentionSuggestEntities: List<MentionSuggestEntity> = mapperToEntity.map(mentionSuggestList).filterNotNull()
                    emitter.onSuccess(mentionSuggestEntities)
                },
            )
            .observeOn(Schedulers.io())
            .flatMapCompletable { dao.insertDataStorageInfos(it) }
            .andThen(
                Single.create<DataStorageInfoEntity> { emitter ->
                    val entity = DataStorageInfoEntity("user_suggestions", localId, version)
                    emitter.onSuccess(entity)
                },
            )
            .flatMapCompletable { dao.insertDataStorageInfo(it) }
            .let { RxHelper.subscribeCompletable(it) }
    }

    override fun add(mentionSuggest: MentionSuggest) {
        // A suggestion that maps to null is skipped without any signal.
        val suggestEntity = mapperSuggestToEntity.map(mentionSuggest) ?: return
        saveSuggestEntity(suggestEntity)
    }

    override fun getMentionSuggests(): Single<List<MentionSuggest>> {
        return dao.observeDataStorageInfos()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { mapperEntityToObj.map(it) }
    }

    /**
     * load returns the same Single as getMentionSuggests.
     */
    override fun load(): Single<List<MentionSuggest>> = getMentionSuggests()

    private fun saveSuggestEntity(suggestEntity: MentionSuggestEntity) {
        dao.insertDataStorageInfos(listOf(suggestEntity))
            .subscribeOn(Schedulers.io())
            .let { RxHelper.subscribeCompletable(it) }
    }

}
