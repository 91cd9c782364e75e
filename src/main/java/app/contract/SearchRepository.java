package app.contract;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Search contract: the create and save methods put a query into a search history and return it,
 * while the search methods run requests.
 */
public interface SearchRepository {
    SearchPostUserRequest createPostRequest(String query);

    SearchPostUserRequest createUserRequest(String query);

    SearchPostUserRequest createRequest(String id, String query);

    SearchPostUserRequest saveSearchRequest(String query);

    /**
     * Offset and limit page through post results; the moderator flag is passed with the filter
     * params.
     */
    Observable searchPosts(String query, String subtags, String tags, String type, boolean isModerator, SearchParamsPost params, int offset, int limit);

    Observable searchFollowers(String userId, String query, int page);

    Observable searchUsers(String query, String scrollId, SearchParamsUser params, boolean highlight);

    Observable searchBookmarks(String query, String scrollId, int perPage);

    Observable searchFollowings(String userId, String query, int page);

    /**
     * Offset is an Integer here, so it may be null, unlike the int offsets elsewhere.
     */
    Observable searchUsersMyGroups(String query, String id, Integer offset);

    Single getChannel(String channelId);

    Single getRequests(String id);

    Single observePostRequests();

    Single observeUserRequests();

    Single getUserSearchParams(String key);

    Observable observeDefaultParams();

    Single loadSearchRequests();

    /**
     * Stores post search params together with the type they were saved for.
     */
    void saveSearchParams(SearchParamsPost params, String channelId);

    void saveUserSearchParams(SearchParamsUser params);

    void deleteRequest(String id, String query);

    void removePostRequest(String query);

    /**
     * removeUserRequest and deleteSearchRequest both take a query string but act on separate
     * histories.
     */
    void removeUserRequest(String query);

    void deleteSearchRequest(String query);

    /**
     * Whether a post gets the thanks button and the promotion header, by the feed's post rules.
     */
    boolean isThanksNeeded(BasePost post);

    boolean isPromotionHelperNeeded(BasePost post);
}
