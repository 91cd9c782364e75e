/*
 * Presenter for a people-search screen that holds the query, search settings, a paged result list
 * and a scroll cursor, and drives a SearchView. initSearch chooses where settings come from by
 * SearchSource and publishes them through resultsSubject. attachView restores the query and
 * settings from the instance bundle and the cached list from SavedStateStore, then
 * initSearchResults shows that list or starts a search. performSearch resets or continues paging
 * and calls SearchRepository; handleSearchResult or handleSearchError rebuild or extend the list
 * and persist it with saveState. Filter handlers and dialog results rewrite the geo filter or
 * other filters, re-run the search and may save the settings and send analytics.
 */
package app.searchusers;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.SearchRepository;
import app.contract.AnalyticsTracker;
import app.contract.UserRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.City;
import com.dorriren.preggie.data.model.Country;
import com.dorriren.preggie.data.model.Region;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.UserlistAnswer;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.domain.models.search.SearchGeoFilter;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchParamsUserFilters;
import com.dorriren.preggie.domain.models.search.SearchResultCounter;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.AppBarOffsetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.helpers.FamilyItemTypeMapper;

import app.search.event.PageEvent;
import app.search.event.SearchTextEvent;
import app.search.filter.SearchFiltersDialog;
import app.ui.location.LocationPickerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchUsersFragment extends BasePresenter<SearchView> implements SearchPresenter {
    /**
     * Current phrase; doOnSearchPressed and onEvent compare against it to tell a repeat search
     * from a new one.
     */
    private String query;
    private int resultsCount = 0;
    private final AnalyticsTracker analytics;
    private final SearchRepository searchRepository;

    /**
     * Null until onSettingsLoaded or a restored bundle sets it; the filter handlers, picker and
     * analytics read it directly, so they expect settings to be loaded first.
     */
    private SearchParamsUser searchParams;
    // Emits the search settings once they have been loaded
    private final io.reactivex.rxjava3.subjects.AsyncSubject<SearchParamsUser> resultsSubject = io.reactivex.rxjava3.subjects.AsyncSubject.create();
    /**
     * Mixed rows of UserShort, ListEmptyItem and SearchResultCounter; restoreState may set it to
     * null, and paging appends to it in place before notifyItemsInserted.
     */
    private ArrayList items = new ArrayList<>();
    /**
     * 0 before a first page arrives, 1 after a full load, then +1 per appended page; it is saved
     * and restored but only scrollId is sent to the repository.
     */
    private int page;
    /**
     * Cursor from the last answer, passed to the next searchUsers call and reset to null on every
     * full reload.
     */
    private String scrollId;
    private CurrentUser currentUser;
    private long lastClickTime = 0;
    /**
     * True only for the root and radar sources; gates every saveUserSearchParams call.
     */
    private boolean isSettingsSaveEnabled;
    private boolean isSettingsExpanded = true;
    private SearchSource source;
    /**
     * Set in initSearch for root, radar and deeplink sources; it hides the toolbar button and
     * title updates, drops the count header row and makes updateResultsCounter post PageEvent.
     */
    private boolean isRootSource;
    private final SavedStateStore savedStateRepository;

    public SearchUsersFragment(UserRepository userRepository,
                               DimensionUtils dimensionUtils,
                               AnalyticsTracker analytics,
                               SearchRepository searchRepository,
                               DeeplinkHandler deeplinkHandler,
                               SavedStateStore savedStateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.analytics = analytics;
        this.searchRepository = searchRepository;
        this.savedStateRepository = savedStateStore;
    }

    @Override
    public void attachView(SearchView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // Requested on every attach; applyUserLocation stores the user, which updateFilterHeader
        // and the location filters need.
        addRequest(userRepository.getCurrentUser()
                .onTerminateDetach().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::applyUserLocation, it -> it.printStackTrace()));

        if (savedInstanceState != null) {
            query = savedInstanceState.getString("search_post_saved_query");
            searchParams = savedInstanceState.getParcelable("search_post_saved_settings");
            // A bundle without settings still yields non-null settings, so initSearchResults
            // searches at once instead of waiting on the subject.
            if (searchParams == null) searchParams = new SearchParamsUser();
            isSettingsExpanded = savedInstanceState.getBoolean("SAVED_SETTINGS_EXPANDED_STATE", true);
        }
        getAttachedView().setAppBarExpanded(isSettingsExpanded);

        // With a root source the count starts at 0 before any restored or fresh results set it.
        if (isRootSource) {
            resultsCount = 0;
            getAttachedView().hideToolbarButton();
        }

        updateFilterHeader();

        if (savedInstanceState != null) {
            // Errors while loading or restoring are logged and then turned into completion, so
            // initSearchResults runs whether or not the cached list came back.
            addRequest(loadSavedState()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).flatMapCompletable(it -> restoreState(it))
                    .doOnError(it -> logRestoreFailure(it))
                    .onErrorComplete().subscribe(this::initSearchResults, it -> logRestoreFailureAlt(it)));
        } else {
            initSearchResults();
        }


        sendScreenNameToAnalytics();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        // Only the user deeplink source yields a screen name; every other source sends nothing.
        String screenName = null;
        if (source == SearchSource.SEARCH_SOURCE_DEEPLINK_USER) screenName = "deeplink";

        if (!TextUtils.isEmpty(screenName)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("screen", screenName);
            analytics.sendScreenNameToAnalytics("SEARCH", params);
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }

    private void initSearchResults() {
        logEvent("initSearchResults position USERS; query = " + query
                + "; items size = " + ((items == null) ? null : items.size()));
        logEvent("initSearchResults settings = " + searchParams);

        // An empty or absent list triggers a search; a non-empty one, such as a restored cache, is
        // shown as is without a request.
        if (items == null || items.isEmpty()) {
            if (searchParams == null) {
                getAttachedView().allowStateRestoration();
                // Settings are not ready yet, so the search waits for the subject; an error there
                // falls back to default settings.
                addRequest(resultsSubject
                        .subscribe(it -> refreshAfterSettings(it), it -> onDefaultSettingsError(it)));
            } else {
                getAttachedView().allowStateRestoration();
                doOnSearchPressed(query);
            }
        } else {
            getAttachedView().showItems(items);
            getAttachedView().allowStateRestoration();
            if (!isRootSource) getAttachedView().setToolbarTitle(query);
        }

        // Pending fragment results are handled only after the list has been set up.
        loadFragmentResults();
    }

    private void logEvent(String message) {
        // Each message goes both to the local log and, with a "SEARCH: " prefix, to the
        // Crashlytics log.
        AppLogger.logDebug(this, message);
        FirebaseCrashlytics
                .getInstance()
                .log("SEARCH: " + message);
    }

    private void updateFilterHeader() {
        if (getAttachedView() == null) return;
        // The header needs both the settings and the user, so it stays unchanged until both are
        // present.
        if (searchParams != null && currentUser != null) {
            getAttachedView().showFilterSummary(getLocationTitle(searchParams, currentUser),
                    countActiveFilters(searchParams));
        }
    }

    /**
     * Counts the three stage flags, so the result is 0 to 3; planning and mom set with pregnancy
     * clear gives 2.
     */
    private int countActiveFilters(SearchParamsUser searchParams) {
        int result = 0;
        if (searchParams.planning) result++;
        if (searchParams.pregnancy) result++;
        if (searchParams.mom) result++;
        return result;
    }

    private void applyUserLocation(CurrentUser it) {
        currentUser = it;
        // The country name is used only with a non-empty code and the city name only with a
        // positive city id.
        String countryName = !TextUtils.isEmpty(it.countryCode) ? it.getCountryName() : null;
        String regionName = it.cityId > 0 ? it.getCityName() : null;
        getAttachedView().showOptionsPopup(regionName, countryName, source);
    }

    private String getLocationTitle(SearchParamsUser settings,
                                    CurrentUser currentUser) {

        // Starts as the "everywhere" text; a city filter wins over a country filter. A filter with
        // city id 5 and no stored name, for a user whose city id is 5, shows the user's city name.
        String locationTitle = helper.getString(R.string.everywhere);
        SearchGeoFilter filter = settings.geoFilter;
        if (filter != null) {
            if (filter.getCityId() > 0) {
                locationTitle = settings.geoFilter.getCityName();
                if (TextUtils.isEmpty(locationTitle) && currentUser.cityId == filter.getCityId()) {
                    locationTitle = currentUser.getCityName();
                }
            } else if (!TextUtils.isEmpty(filter.getCountryCode())) {
                locationTitle = settings.geoFilter.getCountryName();
                if (TextUtils.isEmpty(locationTitle)
                        && TextUtils.equals(currentUser.countryCode, filter.getCountryCode())) {
                    locationTitle = currentUser.getCountryName();
                }
            }
        }

        return locationTitle;
    }

    private Maybe<SavedState> loadSavedState() {
        // Keyed by customTag, the same key saveState writes under.
        return savedStateRepository.observeState(customTag);
    }

    private void saveState() {
        // A shallow copy, so later edits to items do not change the stored snapshot.
        ArrayList<Object> preservedItems = items == null
                ? null
                : new ArrayList<>(items);

        Bundle bundle = new Bundle();
        // These bundle keys must match the ones restoreState reads.
        bundle.putString("search_post_saved_scroll_id", scrollId);
        bundle.putInt("search_post_saved_page", page);
        bundle.putInt("search_post_saved_results_count", resultsCount);

        SavedState savedState = new SavedState(
                customTag,
                System.currentTimeMillis(),
                preservedItems,
                null,
                null,
                bundle);
        savedStateRepository.saveState(savedState);
    }

    private void logRestoreFailure(Throwable it) {
        logEvent("restoration search users state ERROR: " + it);
        FirebaseCrashlytics.getInstance().recordException(it);
    }

    private void logRestoreFailureAlt(Throwable it) {
        logEvent("restoration search users state ERROR: " + it);
        FirebaseCrashlytics.getInstance().recordException(it);
    }

    @Override
    public boolean isPublishable() {
        return isRootSource;
    }

    private io.reactivex.rxjava3.core.CompletableSource restoreState(SavedState savedState) {
        // Without a state bundle nothing is restored and the fields keep their values.
        if (savedState.getState() != null) {
            items = savedState.getItems() == null
                    ? null
                    : new ArrayList<>(savedState.getItems());
            scrollId = savedState.getState().getString("search_post_saved_scroll_id");
            page = savedState.getState().getInt("search_post_saved_page");
            resultsCount = savedState.getState().getInt("search_post_saved_results_count");
        }
        // Always completes, so the restore chain goes on to initSearchResults.
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    /**
     * Runs once the subject emits; by then onSettingsLoaded has already set searchParams, which
     * the search reads.
     */
    private void refreshAfterSettings(SearchParamsUser settings) {
        updateFilterHeader();
        doOnSearchPressed(query);
    }

    private void onDefaultSettingsError(Throwable throwable) {
        throwable.printStackTrace();
        // Falls back to empty settings so the search can still run and later handlers find
        // non-null settings.
        searchParams = new SearchParamsUser();
        updateFilterHeader();
        doOnSearchPressed(query);
    }

    @Override
    public void doOnSearchPressed(String searchInput) {
        logEvent("doOnSearchPressed searchInput = " + searchInput);
        if (getAttachedView() != null) getAttachedView().setAppBarExpanded(true);

        // Same phrase with an existing list means a refresh that keeps the visible rows; with
        // query "anna", items non-null and input "anna", performSearch gets isRefreshing true.
        boolean isSameQuery = TextUtils.equals(searchInput, query) && items != null;

        // Analytics fire for a new phrase, or when no query is stored yet even if the phrase
        // matches.
        if (!isSameQuery || query == null) {
            query = searchInput;
            sendSearchAnalytics(true, query);
        }

        if (!isRootSource && getAttachedView() != null) {
            getAttachedView().setToolbarTitle(query);
        }

        AppLogger.logDebug(this, "USERS doOnSearchPressed(" + searchInput + ")");
        performSearch(true, isSameQuery);
    }

    @Override
    public void loadNextPage() {
        // Append mode: continues from the stored scrollId and keeps the current rows.
        performSearch(false, false);
    }

    @Override
    public void refreshResults() {
        // Full reload from the first page while the current rows stay on screen.
        performSearch(true, true);
    }

    private void performSearch(boolean isFullReload, boolean isRefreshing) {
        logEvent("performSearch forceRefresh = " + isFullReload + "; isRefreshing = " + isRefreshing);
        if (getAttachedView() == null) return;

        // Full reload without refreshing clears the list and shows it empty; with refreshing the
        // old rows stay while the refresh indicator runs; a page load only shows the loading
        // state.
        if (isFullReload) {
            if (!isRefreshing) {
                if (items == null) items = new ArrayList<>();
                else items.clear();
                getAttachedView().showItems(items);
            }
            getAttachedView().setRefreshing(true);
            getAttachedView().resetList();
        } else {
            getAttachedView().setLoading(true);
        }

        if (isFullReload) {
            // Resetting page and cursor makes the repository return the first page again.
            page = 0;
            scrollId = null;
            // The view receives the settings used for this full reload.
            getAttachedView().saveDeeplinkSettings(searchParams);
        }

        // If settings are not loaded yet, the request is deferred until the subject emits them.
        Observable<UserlistAnswer> source = searchParams == null
                ? resultsSubject.flatMap(this::createSearchSource)
                : createSearchSource(searchParams);

        addRequest(source
                .subscribe(it -> handleSearchResult(isFullReload, it),
                        it -> handleSearchError(isFullReload, it)));
    }

    private void handleSearchError(boolean isFullReload, Throwable throwable) {
        throwable.printStackTrace();

        // Only a full reload replaces the list, with the count set to 0 and one empty-state row; a
        // failed page load keeps the rows already shown.
        if (isFullReload) {
            updateResultsCounter(0);
            items.clear();
            items.add(new ListEmptyItem(
                    helper.getString(R.string.search_people_nothing_found),
                    helper.getString(R.string.search_results_try_again)));
            getAttachedView().showItems(items);
        }

        getAttachedView().hideKeyboard();
        getAttachedView().setLoading(false);
        // Endless paging is turned off after any error, so no more pages are requested until the
        // next full load.
        getAttachedView().setEndless(false);
        getAttachedView().setRefreshing(false);

        // The error state is persisted like a normal result.
        saveState();
    }

    private void handleSearchResult(boolean forceRefresh, UserlistAnswer result) {
        // A null result list is treated as an empty page.
        if (result.result == null) {
            result.result = new ArrayList<>();
        }
        scrollId = result.scrollId;
        List<UserShort> users = result.result;
        // Full load: for non-root sources with total 42 and 20 users the list becomes 21 rows with
        // the count header first; an empty page gives a single empty-state row.
        if (forceRefresh) {
            page = 1;
            updateResultsCounter(result.total);
            if (users.isEmpty()) {
                items = new ArrayList<>();
                items.add(0,new ListEmptyItem(helper.getString(R.string.search_people_nothing_found),
                        helper.getString(R.string.search_results_try_again)));
            } else {
                items = new ArrayList<>(users);
                if (!isRootSource) {
                    items.add(0, new SearchResultCounter(R.plurals.profiles, result.total));
                }
            }
            // Paging continues only if the first page had users.
            getAttachedView().setEndless(!users.isEmpty());
            getAttachedView().showItems(items);
            if (!users.isEmpty()) {
                getAttachedView().scrollToPosition(0);
            }
        } else if (users.isEmpty()) {
            getAttachedView().setEndless(false);
        } else {
            page++;
            // The insert starts at the old size: 21 rows plus 20 users reports 20 rows inserted
            // from position 21.
            int from = items.size();
            items.addAll(users);
            getAttachedView().notifyItemsInserted(from, users.size());
        }

        getAttachedView().setLoading(false);
        getAttachedView().setRefreshing(false);

        saveState();
    }

    @Override
    public void onOffsetChanged(AppBarOffsetListener.AppBarOffset offset) {
        // Any offset other than COLLAPSED counts as expanded; the value is saved in
        // onSaveInstanceState.
        isSettingsExpanded = offset != AppBarOffsetListener.AppBarOffset.COLLAPSED;
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.searching_people);
    }

    private void updateResultsCounter(int count) {
        // Negative totals become 0; root sources also post the count on the EventBus as a
        // PageEvent.
        resultsCount = Math.max(0, count);
        logEvent("USERS updateResultsCounter = " + resultsCount);
        if (isRootSource) EventBus.getDefault().post(new PageEvent(resultsCount));
    }

    private Observable<UserlistAnswer> createSearchSource(SearchParamsUser settings) {
        // Reads query, scrollId and searchParams when called, after performSearch has reset the
        // cursor for a full reload.
        return searchRepository.searchUsers(query, scrollId, searchParams, true);
    }

    @Override
    public void onItemSelected(int position) {
        // Positions outside the list are ignored, and so are rows that are not users, such as the
        // count header or the empty-state item.
        if (items == null || items.size() <= position || position < 0) return;
        Object object = items.get(position);
        if (object instanceof UserShort) {
            openProfile((UserShort) object);
        }
    }

    /**
     * Only the stored geo filter is taken from initialSettings; if it is absent, the user's city,
     * region and country form the filter. The user is kept for the header and the location
     * filters.
     */
    private SearchParamsUser buildDefaultSettings(SearchParamsUser initialSettings,
                                                  CurrentUser user) {
        this.currentUser = user;
        SearchParamsUser settings = new SearchParamsUser();

        if (initialSettings.geoFilter != null) settings.geoFilter = initialSettings.geoFilter;

        if (settings.geoFilter == null) {
            settings.geoFilter = new SearchGeoFilter(
                    user.cityId, user.getCityName(),
                    user.regionId, user.getRegionName(),
                    user.countryCode, user.getCountryName());
        }

        return settings;
    }

    private void onSettingsLoaded(SearchParamsUser settings) {
        // Only the first settings are taken; emitting and then completing releases every
        // subscriber waiting on the subject.
        if (searchParams == null) {
            searchParams = settings;
            resultsSubject.toSerialized().onNext(searchParams);
            resultsSubject.toSerialized().onComplete();
        }
    }

    private void onSearchFailure(final Throwable throwable) {
        throwable.printStackTrace();
        // Waiting subscribers receive this error; the one from initSearchResults falls back to
        // default settings.
        resultsSubject.toSerialized().onError(throwable);
    }

    @Override
    public void onUserFilterSelected() {
        // A change happens only when a specific geo filter is set; it is then reset to everywhere,
        // otherwise the same results are just refreshed.
        boolean isChanged = searchParams.geoFilter != null && !searchParams.geoFilter.isEverywhere();
        if (isChanged) {
            searchParams.geoFilter = new SearchGeoFilter();
            updateFilterHeader();
        }

        performSearch(true, !isChanged);
        if (isChanged && isSettingsSaveEnabled) searchRepository.saveUserSearchParams(searchParams);
        sendSearchAnalytics(false, query);
    }

    @Override
    public void onLocationFilterSelected() {
        if (currentUser == null) return;
        // Changed when the filter's city id or country code differs from the user's; a filter with
        // city 0 in the user's country, for a user in city 7, counts as changed.
        boolean isChanged = searchParams.geoFilter == null
                || searchParams.geoFilter.getCityId() != currentUser.cityId
                || !TextUtils.equals(searchParams.geoFilter.getCountryCode(), currentUser.countryCode);

        if (isChanged) {
            searchParams.geoFilter = new SearchGeoFilter(
                    currentUser.cityId, currentUser.getCityName(),
                    currentUser.regionId, currentUser.getRegionName(),
                    currentUser.countryCode, currentUser.getCountryName());
            updateFilterHeader();
        }
        performSearch(true, !isChanged);

        if (isChanged && isSettingsSaveEnabled) searchRepository.saveUserSearchParams(searchParams);
        sendSearchAnalytics(false, query);
    }

    @Override
    public void onGeoFilterSelected() {
        if (currentUser == null) return;
        // Unchanged only when the filter is already country-wide (city 0) in the user's country.
        boolean isChanged = searchParams.geoFilter == null
                || searchParams.geoFilter.getCityId() != 0
                || !TextUtils.equals(searchParams.geoFilter.getCountryCode(), currentUser.countryCode);

        if (isChanged) {
            searchParams.geoFilter = new SearchGeoFilter(
                    0, null,
                    0, null,
                    currentUser.countryCode, currentUser.getCountryName());
            updateFilterHeader();
        }
        performSearch(true, !isChanged);

        if (isChanged && isSettingsSaveEnabled) searchRepository.saveUserSearchParams(searchParams);
        sendSearchAnalytics(false, query);
    }

    @Override
    public void onProfileFilterSelected() {
        // Ignore repeated taps within one second
        if ((System.currentTimeMillis() - lastClickTime) < 1000) return;
        // The timer restarts only on a tap that got through, not on ignored ones.
        lastClickTime = System.currentTimeMillis();
        // The picker opens with the current country, region and city, or nulls and zeros when no
        // geo filter is set; its answer comes back in handleFragmentResult.
        showFragment(LocationPickerFragment.newCitiesInstance(
                searchParams.geoFilter == null ? null : searchParams.geoFilter.getCountryCode(),
                searchParams.geoFilter == null ? 0 : searchParams.geoFilter.getRegionId(),
                searchParams.geoFilter == null ? null : searchParams.geoFilter.getRegionName(),
                searchParams.geoFilter == null ? 0 : searchParams.geoFilter.getCityId(),
                false), "REQUEST_CODE_CHOOSE_LOCATION");
    }

    @Override
    public void onPrimaryActionSelected() {
        // The filters dialog opens only once settings exist, since its input is built from them.
        if (searchParams != null) {
            SearchParamsUserFilters filters = new SearchParamsUserFilters(searchParams);
            showFragment(SearchFiltersDialog.Companion.newInstance(filters), "REQUEST_CODE_SEARCH_USER_FILTERS");
        }
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess fragmentResultObject) {
        String requestCode = fragmentResultObject.getRequestCode();
        // Only successful results are used; the location result carries country, region and city
        // objects under separate keys.
        if (requestCode.equals("REQUEST_CODE_CHOOSE_LOCATION") && fragmentResultObject.isResultOk()) {
            Country country = ((Country) fragmentResultObject.getResultData().getSerializable("result_country"));
            Region region = (Region) fragmentResultObject.getResultData().getSerializable("result_region");
            City city = ((City) fragmentResultObject.getResultData().getSerializable("result_city"));
            onLocationChosen(country, region, city);
        } else if (requestCode.equals("REQUEST_CODE_SEARCH_USER_FILTERS") && fragmentResultObject.isResultOk()) {
            SearchParamsUserFilters result = fragmentResultObject.getResultData().getParcelable("KEY_RESULT_FILTERS");
            applyFilters(result);
        }

        // The base class handles every result after the search-specific ones.
        super.handleFragmentResult(fragmentResultObject);
    }

    private void applyFilters(SearchParamsUserFilters filters) {
        if (filters != null) {
            // Keeps the current geo filter and takes all other filters from the dialog; a null
            // dialog result changes nothing.
            searchParams = new SearchParamsUser(searchParams.geoFilter, filters);
            updateFilterHeader();
            // New filters always clear the list and reload from the first page.
            performSearch(true, false);
            if (isSettingsSaveEnabled) {
                searchRepository.saveUserSearchParams(searchParams);
            }
        }
    }

    public void onLocationChosen(Country country, Region region, City city) {
        // The country is dereferenced and must be non-null; city and region may be null. Keeping
        // the country but choosing no city when the filter had city 12 counts as changed and
        // yields a country-wide filter.
        boolean isChanged = searchParams.geoFilter == null
                || !TextUtils.equals(searchParams.geoFilter.getCountryCode(), country.code)
                || searchParams.geoFilter.getCityId() != (city == null ? 0 : city.cityId);

        if (isChanged) {
            searchParams.geoFilter = new SearchGeoFilter(
                            city == null ? 0 : city.cityId,
                            city == null ? null : city.name,
                            region == null ? 0 : region.regionId,
                            region == null ? null : region.name,
                            country.code,
                            country.name);
            updateFilterHeader();
        }

        // An unchanged choice only refreshes and skips saving the settings.
        performSearch(true, !isChanged);
        if (isChanged && isSettingsSaveEnabled) searchRepository.saveUserSearchParams(searchParams);
        sendSearchAnalytics(false, query);
    }

    private void sendSearchAnalytics(boolean newSearch, String query) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "users");
        params.put("action", newSearch ? "initial" : "filter");
        params.put("phrase", query);

        // The region is the city name if a city is set, otherwise the country code, otherwise
        // "all".
        String region = null;
        if (searchParams.geoFilter != null) {
            if (searchParams.geoFilter.getCityId() > 0) region = searchParams.geoFilter.getCityName();
            else if (!TextUtils.isEmpty(searchParams.geoFilter.getCountryCode())) region = searchParams.geoFilter.getCountryCode();
        }
        params.put("region", region == null ? "all" : region);

        analytics.sendUIActionToAnalytics("SEARCH", params);
    }

    @Override
    public void initSearch(String phrase, SearchParamsUser searchParams, SearchSource source) {
        query = phrase;
        this.source = source;

        Single<SearchParamsUser> paramsSingle;

        // Root and radar sources merge the stored settings with the current user and allow saving;
        // deeplink sources use the given or default settings without saving; all others start from
        // empty settings and are not root.
        switch (source) {
            case SEARCH_SOURCE_ROOT:
            case SEARCH_SOURCE_RADAR_USERS:
                isRootSource = true;
                isSettingsSaveEnabled = true;
                paramsSingle = Single.zip((Single<SearchParamsUser>) searchRepository.getUserSearchParams(null),
                        userRepository.getCurrentUser(),
                        (params, user) -> buildDefaultSettings(params, user));
                break;

            case SEARCH_SOURCE_DEEPLINK_POST:
            case SEARCH_SOURCE_DEEPLINK_USER:
                isRootSource = true;
                isSettingsSaveEnabled = false;
                paramsSingle = Single.just(searchParams == null ? new SearchParamsUser() : searchParams);
                break;

            default:
                isRootSource = false;
                isSettingsSaveEnabled = false;
                paramsSingle = Single.just(new SearchParamsUser());
                break;
        }

        // Results arrive on the main thread and go through onSettingsLoaded, which fills
        // searchParams and releases the subject.
        addRequest(paramsSingle
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(this::onSettingsLoaded,
                        it -> onSearchFailure(it)));
    }

    @Override
    public boolean canFinish(boolean finish, Bundle bundle) {
        // Any existing extras are cleared so the result bundle holds only the current settings.
        if (bundle == null) bundle = new Bundle();
        else bundle.clear();
        bundle.putParcelable("search_post_result_settings", searchParams);
        return super.canFinish(finish, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in attachView.
        outState.putString("search_post_saved_query", query);
        outState.putParcelable("search_post_saved_settings", searchParams);
        outState.putBoolean("SAVED_SETTINGS_EXPANDED_STATE", isSettingsExpanded);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchTextEvent event) {
        AppLogger.logDebugWithTag("SEARCH", "onEvent(SearchUserDoOnQueryEvent) query = " + event.text
                + "; query = " + query
                + "; items = " + (items == null ? "EMPTY" : items.size()));
        // A repeat of the current phrase with rows already shown is ignored; anything else runs a
        // new search.
        if (TextUtils.equals(query, event.text) && items != null && !items.isEmpty()) return;
        doOnSearchPressed(event.text);
    }
}
