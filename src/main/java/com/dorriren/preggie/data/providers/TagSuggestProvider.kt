/*
 * Keeps a bounded history of used tags in a dao and serves it as suggestions. Reads fetch up to
 * maxHashTags recent entries on io and drop empty tags on computation. Writes insert the tag with
 * the current time, then ask the dao for a timestamp boundary and delete older entries.
 */
package com.dorriren.preggie.data.providers

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import android.text.TextUtils
import com.dorriren.preggie.data.model.TagSuggest
import com.dorriren.preggie.data.model.room.entity.TagSuggestEntity
import app.radar.dao.TagSuggestsDao
import app.helpers.RxHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import repositories.TagSuggestSource

internal class TagSuggestProvider(private val dao: TagSuggestsDao) :
    TagSuggestSource {

    override fun getTagSuggests(): Single<List<TagSuggest>> {
        return dao.getRecentTags(maxHashTags)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(TagSuggestMapper)
    }

    override fun saveTag(tag: String) {
        // Empty tags are ignored before any database work starts.
        if (TextUtils.isEmpty(tag)) return
        // After inserting, delete the entries older than the boundary the dao reports
        RxHelper.subscribeCompletable(
            dao.insertTag(
                TagSuggestEntity(tag, System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .andThen(dao.getMinTimestamp(maxHashTags))
                .flatMapCompletable {
                    // An empty result means there is no boundary, so nothing is deleted; otherwise
                    // the first value, converted to Long, is the cutoff.
                    if (it.isEmpty()) Completable.complete() else dao.deleteOlderThan(
                        it[0].toLong())
                })
    }

    private object TagSuggestMapper : Function<List<TagSuggestEntity>, List<TagSuggest>> {

        /**
         * Input order is kept, and entries with an empty tag are skipped, so the result can be
         * shorter than the input.
         */
        override fun apply(tagSuggestEntities: List<TagSuggestEntity>): List<TagSuggest> {
            val res: MutableList<TagSuggest> = mutableListOf()
            for (tag in tagSuggestEntities) {
                if (!TextUtils.isEmpty(tag.tag)) res.add(TagSuggest(tag.tag))
            }
            return res
        }
    }

    companion object {
        /**
         * This limit is passed to both getRecentTags and getMinTimestamp.
         */
        private const val maxHashTags = 200
    }
}
