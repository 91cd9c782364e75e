package app.contract;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Search contract: the build methods create request objects synchronously, while the search
 * methods run requests.
 */
public interface SearchRepository {
    SearchPostUserRequest buildPostRequest(String query);

    SearchPostUserRequest buildUserRequest(String query);

    SearchPostUserRequest buildRequest(String query, String id);

    SearchPostUserRequest buildGroupRequest(String query);

    /**
     * Offset and limit page through post results; the moderator flag is passed with the filter
     * params.
     */
    Observable searchPosts(String query, String subtags, String tags, String type, boolean isModerator, SearchParamsPost params, int offset, int limit);

    Observable searchUsers(String query, String tag, int offset);

    Observable searchUsersWithParams(String query, String tag, SearchParamsUser params, boolean includeTransport);

    Observable searchGroups(String query, String id, int offset);

    Observable searchTags(String query, String subtags, int limit);

    /**
     * Offset is an Integer here, so it may be null, unlike the int offsets elsewhere.
     */
    Observable searchUsersMyGroups(String query, String id, Integer offset);

    Single loadCategory(String tag);

    Single loadSuggestions(String tag);

    Single loadRecent();

    Single loadHistory();

    Single loadTags(String tag);

    Observable observeResults();

    Single loadFilters();

    /**
     * Stores post search params together with the type they were saved for.
     */
    void setPostParams(SearchParamsPost params, String savedType);

    void setUserParams(SearchParamsUser params);

    void saveFilter(String filterType, String tag);

    void saveQuery(String query);

    /**
     * removeQuery and removeHistory both take a query string but are separate operations.
     */
    void removeQuery(String query);

    void removeHistory(String query);

    /**
     * Tests a post against the favorite and hidden sets kept by the implementation.
     */
    boolean isFavorite(BasePost post);

    boolean isHidden(BasePost post);

    /** A user's followers whose names match the query, one page (from 1) at a time; an empty query matches all. */
    Observable searchFollowers(String userId, String query, int page);

    /** The users a user follows whose names match the query, as searchFollowers pages them. */
    Observable searchFollowings(String userId, String query, int page);
}
