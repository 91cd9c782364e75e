/*
 * Persists per-channel search state through SearchRequestDao: a history of query strings, plus one
 * set of filter settings for user search and one for post search. Save and remove methods start
 * their own Rx chains and end them with subscribeIgnore. They return Unit, so callers cannot wait
 * for a write or see whether it failed. Save chains build entities on the computation scheduler
 * and write them on io. Read methods return Singles that load on io and use the private mappers on
 * computation to turn entity lists into domain models; an empty list yields a default model.
 */
package com.dorriren.preggie.data.providers

import android.text.TextUtils
import com.dorriren.preggie.data.model.room.entity.SearchParamsPostEntity
import com.dorriren.preggie.data.model.room.entity.SearchParamsUserEntity
import com.dorriren.preggie.data.model.room.entity.SearchRequestEntity
import com.dorriren.preggie.domain.models.search.SearchGeoFilter
import com.dorriren.preggie.domain.models.search.SearchParamsPost
import com.dorriren.preggie.domain.models.search.SearchParamsUser
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest
import app.radar.dao.SearchRequestDao
import app.helpers.subscribeIgnore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import app.feed3.SearchHistoryStore

class SearchLocalProvider(
    private val dao: SearchRequestDao
) : SearchHistoryStore {

    /**
     * The first argument is request followed by channelId, so the request "news" in channel "7"
     * gives "news7"; saving the same text in the same channel again produces the same value with a
     * new time.
     */
    private fun createSearchRequest(channelId: String, request: String, time: Long): SearchRequestEntity =
        SearchRequestEntity(request + channelId, request, channelId, time)

    /**
     * The delete runs on io with nothing returned, so the caller cannot tell when the row is gone.
     */
    override fun removeQuery(channelId: String, request: String) {
        dao.deleteByKeys(channelId, request)
            .subscribeOn(Schedulers.io())
            .subscribeIgnore()
    }

    /**
     * Building the entity inside Single.create runs the mapping on the computation scheduler, and
     * the insert then moves to io.
     */
    override fun saveUserParams(settings: SearchParamsUser, channelId: String) {
        Single.create<SearchParamsUserEntity> { emitter ->
                val geoFilter = settings.geoFilter
                // A missing geo filter is saved as everywhere, unlike savePostParams, which
                // saves a missing filter with isEverywhere false.
                if (geoFilter == null || geoFilter.isEverywhere) {
                    // Only channelId and the everywhere flag are passed, so no city, region or
                    // country fields are stored for this case.
                    emitter.onSuccess(SearchParamsUserEntity(channelId, isEverywhere = true))
                } else {
                    emitter.onSuccess(
                        SearchParamsUserEntity(
                            channelId,
                            geoFilter.cityId,
                            geoFilter.regionId,
                            geoFilter.countryCode,
                            geoFilter.cityName,
                            geoFilter.regionName,
                            geoFilter.countryName,
                            false
                        )
                    )
                }
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.io())
            .flatMapCompletable { dao.insertUserParams(it) }
            .subscribeIgnore()
    }

    /**
     * Loading runs on io and mapping runs on computation; SearchParamsUserMapper reads only the
     * first row of the list.
     */
    override fun getUserParams(channelId: String): Single<SearchParamsUser> =
        (dao.loadSearchRequest(channelId) as Single<List<SearchParamsUserEntity>>)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(SearchParamsUserMapper)

    override fun savePostParams(settings: SearchParamsPost, channelId: String) {
        Single.create<SearchParamsPostEntity> { emitter ->
                val geoFilter = settings.geoFilter
                // With no geo filter every location field is null and isEverywhere is false.
                // periodFilter is stored by enum name, and sortBy and searchArea are stored as
                // names or null; the mapper reads these names back through the SearchParamsPost
                // lookups.
                val postFilter = SearchParamsPostEntity(
                    channelId,
                    settings.periodFilter.name,
                    geoFilter?.cityId,
                    geoFilter?.regionId,
                    geoFilter?.countryCode,
                    geoFilter?.cityName,
                    geoFilter?.regionName,
                    geoFilter?.countryName,
                    geoFilter?.isEverywhere ?: false,
                    settings.sortBy?.name,
                    settings.searchArea?.name
                )
                emitter.onSuccess(postFilter)
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.io())
            .flatMapCompletable { dao.insertPostParams(it) }
            .subscribeIgnore()
    }

    // Despite its name, the DAO's loadUserParams reads SearchParamsPostEntity rows (SearchDaoImpl).
    override fun getPostParams(channelId: String): Single<SearchParamsPost> =
        (dao.loadUserParams(channelId) as Single<List<SearchParamsPostEntity>>)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(SearchParamsPostMapper)

    override fun saveQuery(channelId: String, request: String) {
        // Single.defer reads the clock when the chain is subscribed, on the computation thread,
        // rather than when the chain is built.
        Single.defer { Single.just(createSearchRequest(channelId, request, System.currentTimeMillis())) }
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.io())
            .flatMapCompletable { dao.insertSearchRequest(it) }
            .andThen(dao.loadSearchRequestsByPage(channelId, 31) as Single<List<SearchRequestEntity>>)
            // trims the history once it grows beyond 30 entries
            .flatMapCompletable {
                // The history is loaded after the insert has completed, with a page of 31, so a
                // size of 31 means the channel holds more than 30 entries.
                if (it.size > 30) {
                    // The time of the last loaded row is the cut-off that is passed to the
                    // channel's delete.
                    val time = it.last().time
                    dao.deleteSearchRequestsOlderThan(channelId, time)
                } else {
                    Completable.complete()
                }
            }
            .subscribeIgnore()
    }

    /**
     * Only the 30 rows that the trimming in saveQuery keeps are read.
     */
    override fun getQuery(channelId: String): Single<List<SearchPostUserRequest>> =
        (dao.loadSearchRequestsByPage(channelId, 30) as Single<List<SearchRequestEntity>>)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(SearchUserRequestMapper(channelId))

    companion object

    /**
     * Rebuilds post settings from the first row only. Period, sort and area are restored before
     * the geo branch is chosen.
     */
    private object SearchParamsPostMapper : Function<List<SearchParamsPostEntity>, SearchParamsPost> {
        override fun apply(it: List<SearchParamsPostEntity>): SearchParamsPost {
            if (it.isEmpty()) return SearchParamsPost()
            val postEntity = it[0]
            val postFilter = SearchParamsPost()
            postFilter.periodFilter = SearchParamsPost.getPeriod(postEntity.periodFilter)
            postFilter.sortBy = SearchParamsPost.getSortType(postEntity.sortType)
            postFilter.searchArea = SearchParamsPost.getSearchArea(postEntity.searchArea)
            // A row with no city, region or country gets a geo filter only if it was saved as
            // everywhere. Because these checks compare with 0, a row whose cityId is null fails
            // the first test and takes the else branch, which builds a filter with ids 0 and the
            // stored names.
            return if (postEntity.cityId == 0 && TextUtils.isEmpty(postEntity.countryCode) && postEntity.regionId == 0) {
                if (!postEntity.isEverywhere) return postFilter
                val geoFilter = SearchGeoFilter()
                postFilter.geoFilter = geoFilter
                postFilter
            } else {
                val geoFilter = SearchGeoFilter(
                    postEntity.cityId ?: 0,
                    postEntity.cityName,
                    postEntity.regionId ?: 0,
                    postEntity.regionName,
                    postEntity.countryCode,
                    postEntity.countryName
                )
                postFilter.geoFilter = geoFilter
                postFilter
            }
        }
    }

    /**
     * Rows whose body is empty or only whitespace are skipped. Kept bodies stay untrimmed and in
     * page order, and each one is tagged with this mapper's channelId.
     */
    private class SearchUserRequestMapper(private val channelId: String) :
        Function<List<SearchRequestEntity>, List<SearchPostUserRequest>> {
        override fun apply(it: List<SearchRequestEntity>): List<SearchPostUserRequest> {
            val requests = arrayListOf<SearchPostUserRequest>()
            for (request in it) {
                if (!TextUtils.isEmpty(request.body.trim())) {
                    requests.add(SearchPostUserRequest(request.body, channelId))
                }
            }
            return requests
        }
    }

    private object SearchParamsUserMapper : Function<List<SearchParamsUserEntity>, SearchParamsUser> {
        override fun apply(it: List<SearchParamsUserEntity>): SearchParamsUser {
            if (it.isEmpty()) return SearchParamsUser()
            val userEntity = it[0]
            var filter: SearchGeoFilter? = null
            // Only a positive cityId or a non-empty country code produces a real filter; a
            // regionId alone does not. For example, regionId 5 with cityId 0 and no country code
            // falls through to the everywhere check, and gives a null filter unless isEverywhere
            // is set.
            if ((userEntity.cityId ?: 0) > 0 || !TextUtils.isEmpty(userEntity.countryCode)) {
                filter = SearchGeoFilter(
                    userEntity.cityId ?: 0,
                    userEntity.cityName,
                    userEntity.regionId ?: 0,
                    userEntity.regionName,
                    userEntity.countryCode,
                    userEntity.countryName
                )
            } else if (userEntity.isEverywhere) {
                // A row saved as everywhere by saveUserParams comes back as a default
                // SearchGeoFilter and not as null.
                filter = SearchGeoFilter()
            }
            return SearchParamsUser(filter)
        }
    }
}
