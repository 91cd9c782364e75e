/*
 * Declares search-request storage as RxJava streams: lookups of one request, of a page of requests
 * by type and of user parameters return Single, while inserts of requests and of post or user
 * parameters and the two deletes return Completable.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.SearchParamsPostEntity;
import com.dorriren.preggie.data.model.room.entity.SearchParamsUserEntity;
import com.dorriren.preggie.data.model.room.entity.SearchRequestEntity;

public interface SearchRequestDao {

    io.reactivex.rxjava3.core.Single loadSearchRequest(String requestId);

    io.reactivex.rxjava3.core.Completable insertPostParams(SearchParamsPostEntity params);

    io.reactivex.rxjava3.core.Completable deleteByKeys(String requestId, String paramsKey);

    io.reactivex.rxjava3.core.Completable insertSearchRequest(SearchRequestEntity request);

    io.reactivex.rxjava3.core.Single loadSearchRequestsByPage(String requestType, int page);

    io.reactivex.rxjava3.core.Completable deleteSearchRequestsOlderThan(String requestType, long time);

    io.reactivex.rxjava3.core.Completable insertUserParams(SearchParamsUserEntity params);

    io.reactivex.rxjava3.core.Single loadUserParams(String requestId);
}
