/*
 * Stores and reads bookmark collections through a dao, using one mapper for each direction. Saving
 * drops default collections, maps on the computation scheduler and inserts on io, and RxHelper
 * owns the subscription. Reading queries by a fixed index on io and maps the entities back on
 * computation. Deletion runs on io in the same fire-and-forget way.
 */
package com.dorriren.preggie.data.providers

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Predicate
import com.dorriren.preggie.data.model.post.BookmarkCollection
import com.dorriren.preggie.data.model.room.entity.BookmarkCollectionEntity
import app.radar.dao.BookmarkCollectionDao
import app.helpers.RxHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import app.core.mapper.Mapper
import app.feed3.BookmarkRepository

class BookmarkCollectionProvider constructor(
    private val dao: BookmarkCollectionDao,
    private val mapper: Mapper<BookmarkCollectionEntity, BookmarkCollection>,
    private val mapperEntity: Mapper<BookmarkCollection, BookmarkCollectionEntity>,
) : BookmarkRepository {

    /**
     * A default collection leaves the filtered Maybe empty, so flatMapCompletable completes
     * without inserting anything.
     */
    override fun save(collection: BookmarkCollection) {
        RxHelper.subscribeCompletable(
            Single.just(collection)
                .filter(NonDefaultBookmarkFilter)
                .observeOn(Schedulers.computation())
                .map {
                    // A null mapping result is turned into an error in the chain, so it never
                    // reaches the dao.
                    mapperEntity.map(it) as BookmarkCollectionEntity? ?: throw NullPointerException(
                        "mapped bookmark collection is null")
                }
                .observeOn(Schedulers.io())
                .flatMapCompletable { dao.insert(it) })
    }

    override fun getCollections() = Single.create<List<BookmarkCollectionEntity>> {
        // The dao call runs synchronously inside create, so subscribeOn(io) moves the query itself
        // onto the io scheduler.
        @Suppress("UNCHECKED_CAST")
        it.onSuccess(dao.listByIndex(NO_INDEX) as List<BookmarkCollectionEntity>)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.computation())
        .map {
            mapper.map(it)
        }

    private object NonDefaultBookmarkFilter : Predicate<BookmarkCollection> {
        override fun test(collection: BookmarkCollection): Boolean {
            return !collection.isDefault
        }
    }

    override fun delete(collectionId: String) {
        RxHelper.subscribeCompletable(dao.deleteById(collectionId).subscribeOn(Schedulers.io()))
    }

    companion object {
        /**
         * The same index is passed to listByIndex on every read.
         */
        private const val NO_INDEX = 3
    }

}
