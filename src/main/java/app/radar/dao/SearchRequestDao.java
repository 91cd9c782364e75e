package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.SearchParamsPostEntity;
import com.dorriren.preggie.data.model.room.entity.SearchParamsUserEntity;
import com.dorriren.preggie.data.model.room.entity.SearchRequestEntity;

/**
 * Stores search requests and their parameters.
 */
public interface SearchRequestDao {

    Oa.y_2 loadSearchRequest(String requestId);

    Oa.b_2 insertPostParams(SearchParamsPostEntity params);

    Oa.b_2 deleteByKeys(String requestId, String paramsKey);

    Oa.b_2 insertSearchRequest(SearchRequestEntity request);

    /**
     * page selects which stored page of results to load.
     */
    Oa.y_2 loadSearchRequestsByPage(String requestType, int page);

    /**
     * Deletes the requests of one type that are older than time.
     */
    Oa.b_2 deleteSearchRequestsOlderThan(String requestType, long time);

    Oa.b_2 insertUserParams(SearchParamsUserEntity params);

    Oa.y_2 loadUserParams(String requestId);
}
