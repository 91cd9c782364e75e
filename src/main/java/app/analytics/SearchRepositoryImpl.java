/*
 * Builds search requests and keeps search history for posts, users, followers and bookmarks. Query
 * methods turn their arguments into a parameter map, adding optional keys only when a value is
 * present, and send it to the API through the base class's default transformer. History and saved
 * filters live in a search-history store under one of three keys, with an empty key name falling
 * back to "feed_id". observeDefaultParams assembles default post filters from app config, then
 * waits for the current user to fill in the geo filter.
 */
package app.analytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import android.text.TextUtils;

import app.contract.SearchRepository;

import contracts.ErrorProvider;
import app.core.ApiProvider;
import app.feed3.AppConfig;
import com.dorriren.preggie.data.AuthDataSource;
import contracts.FeedPostPolicy;
import app.feed3.SearchHistoryStore;
import app.feed3.TokenManager;

import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.domain.models.search.PeriodFilter;
import com.dorriren.preggie.domain.models.search.SearchGeoFilter;
import com.dorriren.preggie.domain.models.search.SearchParams;
import com.dorriren.preggie.domain.models.search.SearchParamsFromConfig;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchPostArea;
import com.dorriren.preggie.domain.models.search.SearchPostSortType;
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest;
import com.dorriren.preggie.util.Result;

import callbacks.CreateDeviceUseCase;

import java.util.Calendar;
import java.util.HashMap;

public class SearchRepositoryImpl extends BaseRepository implements SearchRepository {

    private final ApiInterface api;
    private final AppConfig settings;
    private final FeedPostPolicy postFilter;
    private final SearchHistoryStore searchHistory;

    public SearchRepositoryImpl(ApiProvider apiProvider, AuthDataSource authState, CreateDeviceUseCase lifecycle, TokenManager tokenRepository, AppConfig settings, ErrorProvider analytics, FeedPostPolicy postFilter, SearchHistoryStore searchHistoryStore) {
        super(authState, lifecycle, tokenRepository, analytics);
        // The API client is fetched from the provider once, at construction, and reused for every
        // search call.
        this.api = apiProvider.getApi();
        this.settings = settings;
        this.postFilter = postFilter;
        this.searchHistory = searchHistoryStore;
    }

    @Override
    public Single getChannel(String fieldName) {
        // An empty or null field name reads the post parameters saved under "feed_id", the same
        // key saveSearchParams uses for such input.
        return searchHistory.getPostParams(TextUtils.isEmpty(fieldName) ? "feed_id" : fieldName);
    }

    @Override
    public SearchPostUserRequest createRequest(String fieldName, String value) {
        // The query is stored under the defaulted key, but the returned request keeps the field
        // name as given, empty or not.
        searchHistory.saveQuery(TextUtils.isEmpty(fieldName) ? "feed_id" : fieldName, value);
        return new SearchPostUserRequest(value, fieldName);
    }

    private SearchParamsPost applyUserFilters(SearchParamsFromConfig config, SearchParamsPost params, Result settingsAnswer) {
        // Only results that passed the isPresent filter arrive here, so get() is read as the
        // current user.
        CurrentUser currentUser = (CurrentUser) settingsAnswer.get();
        applyGeoFilter(config, params, currentUser);
        return params;
    }

    private void applyGeoFilter(SearchParamsFromConfig config, SearchParams params, CurrentUser currentUser) {
        // City scope copies city, region and country; region scope drops the city; country scope
        // keeps only the country; "all" sets an empty filter. In the three user-based scopes a
        // null user leaves the existing filter untouched, as does an unknown or null geo value.
        if (TextUtils.equals(config.geo, "city")) {
            if (currentUser != null) {
                params.geoFilter = new SearchGeoFilter(currentUser.cityId, currentUser.getCityName(),
                        currentUser.regionId, currentUser.getRegionName(),
                        currentUser.countryCode, currentUser.getCountryName());
            }
        } else if (TextUtils.equals(config.geo, "country")) {
            if (currentUser != null) {
                params.geoFilter = new SearchGeoFilter(0, null,
                        0, null,
                        currentUser.countryCode, currentUser.getCountryName());
            }
        } else if (TextUtils.equals(config.geo, "region")) {
            if (currentUser != null) {
                params.geoFilter = new SearchGeoFilter(0, null,
                        currentUser.regionId, currentUser.getRegionName(),
                        currentUser.countryCode, currentUser.getCountryName());
            }
        } else if (TextUtils.equals(config.geo, "all")) {
            params.geoFilter = new SearchGeoFilter();
        }
    }

    @Override
    public Single observeUserRequests() {
        // Create, observe and remove methods pair with fixed keys: "feed_users_id" for users,
        // "feed_id" for posts and "bookmarks_search_history" for bookmarks.
        return getRequests("feed_users_id");
    }

    @Override
    public boolean isThanksNeeded(BasePost post) {
        // Decided entirely by the post policy's own-post check.
        return postFilter.isNotOwnPost(post);
    }

    @Override
    public void saveUserSearchParams(SearchParamsUser params) {
        // Always stored under "feed_id", so getUserSearchParams returns them for an empty, null or
        // "feed_id" field name.
        searchHistory.saveUserParams(params, "feed_id");
    }

    @Override
    public Observable searchFollowers(String followerId, String searchQuery, int mode) {
        // The mode argument is sent as the page number, the "mode" key is fixed at 2, and the
        // query key is added only for a non-empty query.
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("page", mode);
        queryParams.put("mode", 2);
        if (!TextUtils.isEmpty(searchQuery)) {
            queryParams.put("query", searchQuery);
        }
        return api.searchFollowersOrFollowings(followerId, 2, queryParams).compose(applyDefaultSettings());
    }

    @Override
    public void deleteSearchRequest(String query) {
        deleteRequest("bookmarks_search_history", query);
    }

    @Override
    public Observable searchFollowings(String followerId, String query, int mode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", mode);
        params.put("mode", 2);
        if (!TextUtils.isEmpty(query)) {
            params.put("query", query);
        }
        // Identical to searchFollowers except that 1 rather than 2 is passed as the endpoint's
        // second argument.
        return api.searchFollowersOrFollowings(followerId, 1, params).compose(applyDefaultSettings());
    }

    @Override
    public void removeUserRequest(String value) {
        deleteRequest("feed_users_id", value);
    }

    @Override
    public Single getUserSearchParams(String fieldName) {
        return searchHistory.getUserParams(TextUtils.isEmpty(fieldName) ? "feed_id" : fieldName);
    }

    @Override
    public Observable searchUsersMyGroups(String type, String query, Integer mode) {
        return api.searchUsersMyGroups(type, query, mode).compose(applyDefaultSettings());
    }

    @Override
    public boolean isPromotionHelperNeeded(BasePost post) {
        return postFilter.isPromoPost(post);
    }

    @Override
    public void saveSearchParams(SearchParamsPost params, String fieldName) {
        searchHistory.savePostParams(params, TextUtils.isEmpty(fieldName) ? "feed_id" : fieldName);
    }

    @Override
    public Single getRequests(String type) {
        // Shared read path for every history key; an empty or null type reads "feed_id".
        return searchHistory.getQuery(TextUtils.isEmpty(type) ? "feed_id" : type);
    }

    @Override
    public Observable searchBookmarks(String query, String endCursor, int page) {
        HashMap<String, Object> searchParams = new HashMap<>();
        // A scroll id is sent only when a cursor is given; the int argument is sent as the page
        // size.
        if (!TextUtils.isEmpty(endCursor)) {
            searchParams.put("scroll_id", endCursor);
        }
        if (!TextUtils.isEmpty(query)) {
            searchParams.put("query", query);
        }
        searchParams.put("per_page", page);
        return api.searchPostsInBookmarks(searchParams).compose(applyDefaultSettings());
    }

    @Override
    public SearchPostUserRequest saveSearchRequest(String value) {
        // Goes through createRequest, so the value is also saved to bookmark search history.
        return createRequest("bookmarks_search_history", value);
    }

    @Override
    public void deleteRequest(String fieldName, String value) {
        // An empty value names no stored request, so nothing is removed for it.
        if (!TextUtils.isEmpty(value)) {
            // The same empty-name fallback as the reads applies, so removal targets the key the
            // value was saved under.
            searchHistory.removeQuery(TextUtils.isEmpty(fieldName) ? "feed_id" : fieldName, value);
        }
    }

    @Override
    public Observable searchUsers(String query, String pageNumber, SearchParamsUser params, boolean highlight) {
        HashMap<String, Object> searchParams = new HashMap<>();
        if (!TextUtils.isEmpty(pageNumber)) {
            searchParams.put("scroll_id", pageNumber);
        }
        // A text query sorts by relevance; without one, results sort by distance.
        if (!TextUtils.isEmpty(query)) {
            searchParams.put("query", query);
            searchParams.put("sort_type", "relevance");
        } else {
            searchParams.put("sort_type", "distance");
        }
        if (params != null) {
            SearchGeoFilter filter = params.geoFilter;
            if (filter != null) {
                // Each geo level is sent only when set, meaning a non-empty country code or a
                // region or city id other than 0. A country-level filter therefore sends
                // country_id alone.
                if (!TextUtils.isEmpty(filter.getCountryCode())) {
                    searchParams.put("country_id", params.geoFilter.getCountryCode());
                }
                if (params.geoFilter.getRegionId() != 0) {
                    searchParams.put("region_id", params.geoFilter.getRegionId());
                }
                if (params.geoFilter.getCityId() != 0) {
                    searchParams.put("city_id", params.geoFilter.getCityId());
                }
            }
            // Booleans are sent as 1 or 0, and each range bound only when it is non-null.
            searchParams.put("planning", params.planning ? 1 : 0);
            searchParams.put("pregnancy", params.pregnancy ? 1 : 0);
            searchParams.put("mom", params.mom ? 1 : 0);
            if (params.pregnancyMin != null) {
                searchParams.put("pregnancy_min", params.pregnancyMin);
            }
            if (params.pregnancyMax != null) {
                searchParams.put("pregnancy_max", params.pregnancyMax);
            }
            if (params.childMonthMin != null) {
                searchParams.put("child_month_min", params.childMonthMin);
            }
            if (params.childMonthMax != null) {
                searchParams.put("child_month_max", params.childMonthMax);
            }
        }
        searchParams.put("highlighted", highlight ? 1 : 0);
        return api.searchUsers(searchParams).compose(applyDefaultSettings());
    }

    @Override
    public Observable searchPosts(String query, String groups, String owners, String scrollId,
                           boolean highlight, SearchParamsPost params, int perPage, int page) {
        HashMap<String, Object> searchParams = new HashMap<>();
        if (!TextUtils.isEmpty(scrollId)) {
            searchParams.put("scroll_id", scrollId);
        }
        // Every filter, including query, groups and owners, is sent only when params is non-null;
        // scroll id, highlighting, page size and page are sent in every case.
        if (params != null) {
            if (!TextUtils.isEmpty(query)) {
                searchParams.put("query", query);
            }
            if (!TextUtils.isEmpty(groups)) {
                searchParams.put("groups", groups);
            }
            if (!TextUtils.isEmpty(owners)) {
                searchParams.put("owners", owners);
            }
            SearchGeoFilter filter = params.geoFilter;
            if (filter != null) {
                if (!TextUtils.isEmpty(filter.getCountryCode())) {
                    searchParams.put("country_id", params.geoFilter.getCountryCode());
                }
                if (params.geoFilter.getRegionId() != 0) {
                    searchParams.put("region_id", params.geoFilter.getRegionId());
                }
                if (params.geoFilter.getCityId() != 0) {
                    searchParams.put("city_id", params.geoFilter.getCityId());
                }
            }
            // Any sort other than DATE, null included, is sent as relevance; comments are included
            // only for a non-null area other than ONLY_POST.
            searchParams.put("sort_type", params.sortBy == SearchPostSortType.DATE ? "date" : "relevance");
            searchParams.put("include_comments", params.searchArea != null && params.searchArea != SearchPostArea.ONLY_POST ? 1 : 0);
            // The null check is needed because a switch on a null enum throws
            // NullPointerException.
            if (params.periodFilter != PeriodFilter.ALL_TIME && params.periodFilter != null) {
                Calendar calendar = Calendar.getInstance();
                switch (params.periodFilter) {
                    case WEEK:
                        calendar.add(Calendar.DATE, -7);
                        break;
                    case MONTH:
                        calendar.add(Calendar.MONTH, -1);
                        break;
                    case YEAR:
                        calendar.add(Calendar.YEAR, -1);
                        break;
                }
                // from_date is now minus the period, in whole seconds since the epoch; for WEEK
                // that is seven calendar days earlier, normally 604800 seconds.
                searchParams.put("from_date", calendar.getTimeInMillis() / 1000);
            }
        }
        searchParams.put("highlighted", highlight ? 1 : 0);
        searchParams.put("per_page", perPage);
        searchParams.put("page", page);
        return api.searchPosts(searchParams).compose(applyDefaultSettings());
    }

    @Override
    public Single loadSearchRequests() {
        return getRequests("bookmarks_search_history");
    }

    @Override
    public Observable observeDefaultParams() {
        // Config-driven defaults are set synchronously. The geo filter waits for the first present
        // user state, and firstOrError signals an error if that stream ends before one arrives, so
        // the result is a single emission.
        SearchParamsFromConfig config = settings.getSearchParams();
        SearchParamsPost post = new SearchParamsPost();
        applySearchArea(config, post);
        applySortType(config, post);
        applyPeriodFilter(config, post);
        return authData.getCurrentUserState().filter(userResult -> userResult.isPresent())
                .firstOrError().map(userResult -> applyUserFilters(config, post, userResult)).toObservable();
    }

    private void applyPeriodFilter(SearchParamsFromConfig config, SearchParamsPost params) {
        // An empty period leaves the filter as it was; a non-empty string other than week, month
        // or year maps to ALL_TIME.
        if (TextUtils.isEmpty(config.postPeriod)) {
            return;
        }
        String postPeriod = config.postPeriod;
        if (TextUtils.equals(postPeriod, "week")) {
            params.periodFilter = PeriodFilter.WEEK;
        } else if (TextUtils.equals(postPeriod, "month")) {
            params.periodFilter = PeriodFilter.MONTH;
        } else if (TextUtils.equals(postPeriod, "year")) {
            params.periodFilter = PeriodFilter.YEAR;
        } else {
            params.periodFilter = PeriodFilter.ALL_TIME;
        }
    }

    private void applySearchArea(SearchParamsFromConfig config, SearchParamsPost params) {
        // Values other than "posts" or "comments" leave the search area unchanged.
        if (TextUtils.equals(config.postSearchBy, "posts")) {
            params.searchArea = SearchPostArea.ONLY_POST;
        } else if (TextUtils.equals(config.postSearchBy, "comments")) {
            params.searchArea = SearchPostArea.INCLUDE_COMMENTS;
        }
    }

    private void applySortType(SearchParamsFromConfig config, SearchParamsPost params) {
        // Unrecognised values leave the sort type as constructed, which searchPosts sends as
        // relevance unless it is DATE.
        if (TextUtils.equals(config.postSort, "date")) {
            params.sortBy = SearchPostSortType.DATE;
        } else if (TextUtils.equals(config.postSort, "relevance")) {
            params.sortBy = SearchPostSortType.RELEVANCE;
        }
    }

    @Override
    public SearchPostUserRequest createUserRequest(String followerId) {
        return createRequest("feed_users_id", followerId);
    }

    @Override
    public SearchPostUserRequest createPostRequest(String interests) {
        return createRequest("feed_id", interests);
    }

    @Override
    public Single observePostRequests() {
        return getRequests("feed_id");
    }

    @Override
    public void removePostRequest(String value) {
        deleteRequest("feed_id", value);
    }
}
