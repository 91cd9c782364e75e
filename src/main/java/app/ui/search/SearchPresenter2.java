/*
 * Runs a search screen with a posts tab (0) and a users tab (1), and keeps its search state across
 * recreation through a Bundle. attachView consumes an initial query stored by startSearch once,
 * runs it and clears it; with no initial query it shows the restored or default state. Typed input
 * and the stored post and user histories flow through three processors into combineLatest, which
 * builds suggestions for the current search tab and pushes them to the view on the main thread.
 * Running a search moves the query to the front of that tab's history and posts a query event on
 * the default EventBus.
 */
package app.ui.search;

import io.reactivex.rxjava3.core.Flowable;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.SearchRepository;
import app.contract.UserRepository;
import app.helpers.SearchUtils;
import app.search.event.PageEvent;
import app.search.event.PositionEvent;
import app.search.event.SearchPostQueryEvent;
import app.search.event.SearchTextEvent;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class SearchPresenter2 extends BasePresenter<SearchFragmentView> implements SearchPresenter {

    /**
     * Initial queries and filters from startSearch; attachView consumes the post or user pair once
     * and then nulls it.
     */
    private String postQuery = null;
    private String userQuery = null;
    private SearchParamsPost postParams = null;
    private SearchParamsUser userParams = null;

    /**
     * Chooses the default tab and the analytics screen value; sendScreenNameToAnalytics switches
     * on it, so it must be non-null by the time attachView runs.
     */
    private SearchSource source;

    // saving
    private String lastSearchedInput;

    /**
     * Text currently in the input box, unlike lastSearchedInput, which is the last query actually
     * submitted; attachView puts it back into the input.
     */
    private volatile String lastInput;

    /**
     * Cached history lists; they are cleared, refilled and re-emitted in place, so the processors
     * keep receiving these same instances.
     */
    private ArrayList<SearchPostUserRequest> postRequests;
    private ArrayList<SearchPostUserRequest> userRequests;
    /**
     * Reset to false on each new search and whenever the search group reopens; it is saved to and
     * restored from the Bundle.
     */
    private boolean postRequestsAllDisplayed;
    /**
     * Null means no visibility was saved, and attachView then picks a default; it is read with get
     * rather than getBoolean so that null survives.
     */
    private volatile Boolean searchInputVisible = null;
    /**
     * activeTab is the results page shown and searchTab is the tab whose history feeds
     * suggestions; -1 means not set yet.
     */
    private int activeTab = -1;
    private volatile int searchTab = -1;

    /**
     * Carries every input change; combineLatest emits nothing until this and both history
     * processors below have each emitted once.
     */
    private final io.reactivex.rxjava3.processors.PublishProcessor inputSubject = io.reactivex.rxjava3.processors.PublishProcessor.create();

    private final io.reactivex.rxjava3.processors.PublishProcessor postRequestsSubject = io.reactivex.rxjava3.processors.PublishProcessor.create();
    private final io.reactivex.rxjava3.processors.PublishProcessor userRequestsSubject = io.reactivex.rxjava3.processors.PublishProcessor.create();

    private final SearchRepository searchRepository;
    private final AnalyticsTracker analytics;

    /**
     * -1 means no count has arrived yet, so tab titles stay untouched until a count event comes
     * in.
     */
    private int postCount = -1;
    private int userCount = -1;

    /**
     * Takes the post count from the event's position field; the title updates right away only
     * while the posts page is active, otherwise onResultsPageChanged applies it later.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(PositionEvent event) {
        log("onEvent(SearchPostResultsCountEvent event) count = " + event.position);
        postCount = event.position;
        if (activeTab == 0) {
            if (getAttachedView() != null) {
                getAttachedView().setTabTitle(0, helper.getPluralString(R.plurals.posts_found, postCount, postCount));
            }
        }

    }

    /**
     * Takes the user count from the event's page field and updates the users title only while that
     * page is active.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(PageEvent event) {
        log("onEvent(SearchUserResultsCountEvent event) count = " + event.page);
        userCount = event.page;
        if (activeTab == 1) {
            if (getAttachedView() != null) {
                getAttachedView().setTabTitle(1, helper.getPluralString(R.plurals.users_found, userCount, userCount));
            }
        }
    }

    public SearchPresenter2(DeeplinkHandler deeplinkHandler, UserRepository userRepository, SearchRepository searchRepository, AnalyticsTracker analytics, DimensionUtils helper) {
        super(deeplinkHandler, userRepository, helper);
        this.searchRepository = searchRepository;
        this.analytics = analytics;
    }

    /**
     * Streams are subscribed before any search runs, because PublishProcessor drops items with no
     * subscriber and performSearch re-emits history. Saved state is read before the branches so
     * that restored tabs and counts apply.
     */
    @Override
    public void attachView(SearchFragmentView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // Without a current user the screen closes at once and no stream is subscribed.
        if (TextUtils.isEmpty(currentUserId)) {
            getAttachedView().finish();
            return;
        }

        subscribeStreams();

        getAttachedView().setSearchInput("", false);
        if (savedInstanceState != null) {
            lastSearchedInput = savedInstanceState.getString("search_post_saved_last_searched_input");
            lastInput = savedInstanceState.getString("search_post_saved_last_input");
            postRequestsAllDisplayed = savedInstanceState.getBoolean("search_post_saved_post_last_requests_all_displayed", false);
            searchInputVisible = (Boolean) savedInstanceState.get("search_post_saved_input_visibility");
            activeTab = savedInstanceState.getInt("search_post_saved_active_tab");
            searchTab = savedInstanceState.getInt("search_post_saved_search_tab");

            postCount = savedInstanceState.getInt("search_post_saved_post_count");
            userCount = savedInstanceState.getInt("search_post_saved_user_count");

        }

        // A post query wins over a user query; for example, when both are set, only the post
        // search runs, on tab 0.
        if (!TextUtils.isEmpty(postQuery)) {
            getAttachedView().initTabs(postParams, userParams, postQuery, userQuery, source);
            searchTab = 0;
            Boolean searchInputVisibleState = searchInputVisible;
            log("attach() initialPostQuery = " + postQuery + "; searchInputVisible = " + searchInputVisibleState + "; searchTab = " + searchTab);
            // doOnSearchPressed reads searchTab, so searchTab is set just above, before the
            // search.
            doOnSearchPressed(postQuery);
            getAttachedView().selectSearchTab(searchTab);
            // When no visibility was restored, the input starts hidden here, unlike the last
            // branch, where it defaults to visible.
            if (searchInputVisibleState == null) {
                searchInputVisibleState = false;
            }
            getAttachedView().setSearchGroupVisibility(searchInputVisibleState, true);
            // Cleared so that a later attachView, for example after recreation, does not run the
            // initial post search again.
            postQuery = null;
            postParams = null;
            getAttachedView().removeInitialPostSettings();
        } else if (!TextUtils.isEmpty(userQuery) || userParams != null) {
            getAttachedView().initTabs(postParams, userParams, postQuery, userQuery, source);
            searchTab = 1;
            Boolean searchInputVisibleState = searchInputVisible;
            log("attach() initialUserQuery = " + userQuery + "; searchInputVisible = " + searchInputVisibleState + "; searchTab = " + searchTab);
            doOnSearchPressed(userQuery);
            getAttachedView().selectSearchTab(searchTab);
            if (searchInputVisibleState == null) {
                searchInputVisibleState = false;
            }
            getAttachedView().setSearchGroupVisibility(searchInputVisibleState, true);
            userQuery = null;
            userParams = null;
            getAttachedView().removeInitialUserSettings();
        } else {
            if (searchTab < 0) {
                // not restored
                searchTab = defaultTab();
            }
            log("attach() lastSearchedInput = " + lastSearchedInput + "; searchInputVisible = " + searchInputVisible + "; searchTab = " + searchTab);
            getAttachedView().selectSearchTab(searchTab);
            // With no saved visibility the input is shown and the flag is true, as in the
            // initial-query branches; restored state passes false.
            boolean noRestoredState = false;
            if (searchInputVisible == null) {
                noRestoredState = true;
                searchInputVisible = true;
            }
            getAttachedView().setSearchGroupVisibility(searchInputVisible, noRestoredState);
            getAttachedView().setToolbarTitle(lastSearchedInput);
            // Only the page that last showed results gets the old query; for example, activeTab 1
            // with "anna" gives userQuery "anna" and postQuery null, and -1 leaves both null.
            String postQuery = activeTab == 0 ? lastSearchedInput : null;
            String userQuery = activeTab == 1 ? lastSearchedInput : null;
            getAttachedView().initTabs(null, null, postQuery, userQuery, source);
            getAttachedView().updateQuery(lastSearchedInput, activeTab);
            getAttachedView().setResultsQuery(lastSearchedInput);
            getAttachedView().setSearchInput(lastInput, false);
        }

        sendScreenNameToAnalytics();
    }

    /**
     * Users tab for radar-users and user-deeplink sources, posts tab for every other source, null
     * included.
     */
    private int defaultTab() {
        return (source == SearchSource.SEARCH_SOURCE_RADAR_USERS || source == SearchSource.SEARCH_SOURCE_DEEPLINK_USER) ? 1 : 0;
    }

    /**
     * Re-emits the chosen tab's history so the suggestions are rebuilt from it.
     */
    @Override
    public void onTabPositionSelected(int position) {
        searchTab = position;
        refreshRequests(position);
    }

    /**
     * Only stores the arguments; nothing runs until attachView, so this must be called first.
     */
    @Override
    public void startSearch(String postQuery, String userQuery, SearchSource source, SearchParamsPost postParams, SearchParamsUser userParams) {
        this.postQuery = postQuery;
        this.userQuery = userQuery;
        this.source = source;
        this.postParams = postParams;
        this.userParams = userParams;
    }

    /**
     * Records the query as submitted, hides the input group, moves the results pager to the
     * current search tab and searches on that tab.
     */
    @Override
    public void doOnSearchPressed(String searchInput) {
        log("doOnSearchPressed lastSearchedInput = " + lastSearchedInput + "; searchInput = " + searchInput);
        lastSearchedInput = searchInput;
        postRequestsAllDisplayed = false;
        hideSearchGroup();
        getAttachedView().setResultsQuery(searchInput);
        getAttachedView().setResultsPage(searchTab);
        performSearch(searchInput, searchTab);
    }

    /**
     * Removes the query from the current search tab's history, both in the repository and in the
     * local list (only the first match), then re-emits that list.
     */
    @Override
    public void onPostQueryChanged(String query) {
        if (searchTab == 0) {
            searchRepository.removePostRequest(query);
            // Relies on the list that subscribeStreams creates during attachView.
            for (int i = 0; i < postRequests.size(); i++) {
                SearchPostUserRequest request = postRequests.get(i);
                if (TextUtils.equals(request.query, query)) {
                    postRequests.remove(i);
                    break;
                }
            }
        } else {
            searchRepository.removeUserRequest(query);
            for (int i = 0; i < userRequests.size(); i++) {
                SearchPostUserRequest request = userRequests.get(i);
                if (TextUtils.equals(request.query, query)) {
                    userRequests.remove(i);
                    break;
                }
            }
        }
        refreshRequests(searchTab);
    }

    /**
     * Writes the given query into the input with the flag true, while resets elsewhere pass false.
     */
    @Override
    public void onUserQueryChanged(String query) {
        getAttachedView().setSearchInput(query, true);
    }

    /**
     * Leaves the screen only when nothing has been searched and the posts page is active;
     * otherwise it only hides the input group.
     */
    @Override
    public void onBackClicked() {
        if (TextUtils.isEmpty(lastSearchedInput) && activeTab == 0) {
            getAttachedView().finish();
        } else {
            hideSearchGroup();
        }
    }

    /**
     * Empties the input, then reopens the search group without resetting to the posts tab.
     */
    @Override
    public void clearSearch() {
        getAttachedView().setSearchInput("", false);
        onCloseRequested();
    }

    @Override
    public void onCloseRequested() {
        showSearchGroup(false);
    }

    /**
     * Moving from users to posts before any search, for example position 0, activeTab 1 and an
     * empty lastSearchedInput, reopens the input on tab 0 and forces the pager back to users, so
     * activeTab stays 1. Otherwise the page becomes active, its cached count title is applied and
     * the last query runs again there.
     */
    @Override
    public void onResultsPageChanged(int position) {
        log("presenter onTabSelected position = " + position + "; lastActiveTab = " + activeTab + "; lastSearchedInput = " + lastSearchedInput);
        if (position == 0 && activeTab == 1 && TextUtils.isEmpty(lastSearchedInput)) {
            showSearchGroup(true);
            getAttachedView().setResultsPage(1);
        } else {
            activeTab = position;
            if (position == 0) {
                if (postCount > -1) {
                    if (getAttachedView() != null) {
                        getAttachedView().setTabTitle(0, helper.getPluralString(R.plurals.posts_found, postCount, postCount));
                    }
                }
            } else {
                if (userCount > -1) {
                    if (getAttachedView() != null) {
                        getAttachedView().setTabTitle(1, helper.getPluralString(R.plurals.users_found, userCount, userCount));
                    }
                }
            }

            // This also moves lastSearchedInput to the front of this page's history.
            performSearch(lastSearchedInput, position);
        }
    }

    /**
     * Back is consumed to hide the input only while the input is visible and either a query has
     * been searched or the users page is not active. The visible users page with no search goes to
     * the base handler.
     */
    @Override
    public boolean onBackPressed() {

        if (getAttachedView() != null && searchInputVisible != null && searchInputVisible) {
            if (!searchInputVisible || !TextUtils.isEmpty(lastSearchedInput) || activeTab != 1) {
                hideSearchGroup();
                return true;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Writes every field that attachView restores; visibility is left out when null so that it
     * reads back as null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("search_post_saved_last_searched_input", lastSearchedInput);
        outState.putString("search_post_saved_last_input", lastInput);
        outState.putBoolean("search_post_saved_post_last_requests_all_displayed", postRequestsAllDisplayed);
        if (searchInputVisible != null) {
            outState.putBoolean("search_post_saved_input_visibility", searchInputVisible);
        }
        outState.putInt("search_post_saved_active_tab", activeTab);
        outState.putInt("search_post_saved_search_tab", searchTab);

        outState.putInt("search_post_saved_post_count", postCount);
        outState.putInt("search_post_saved_user_count", userCount);

        super.onSaveInstanceState(outState);
    }

    /**
     * Maps the source to a screen value; a source with no case leaves value null and sends
     * nothing, while radar users sends an empty value.
     */
    @Override
    public void sendScreenNameToAnalytics() {
        Map<String, Object> params = new HashMap<>();
        String value = null;
        switch (source) {
            case SEARCH_SOURCE_ROOT:
                value = "feed";
                break;
            case SEARCH_SOURCE_RADAR_USERS:
                value = "";
                break;
            case SEARCH_SOURCE_DEEPLINK_POST:
            case SEARCH_SOURCE_DEEPLINK_USER:
                value = "deeplink";
                break;
            case SEARCH_SOURCE_USER_FEED:
                value = "profile";
                break;
        }

        if (value != null) {
            params.put("screen", value);
            analytics.sendScreenNameToAnalytics("SEARCH", params);
        }
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.SEARCH);
    }

    private void log(String text) {
        AppLogger.logDebug(this, text);
    }

    /**
     * Suggestions are rebuilt whenever any processor emits, once all three have emitted;
     * onBackpressureLatest keeps only the newest item if the main thread falls behind. The load
     * calls come last so their first emissions reach the subscription.
     */
    private void subscribeStreams() {
        addRequest(Flowable.combineLatest(inputSubject.onBackpressureLatest()
                        .doOnNext(input -> logLastInput((String) input)),
                postRequestsSubject.onBackpressureLatest()
                        .doOnNext(requests -> logPostLastRequests((ArrayList<SearchPostUserRequest>) requests)),
                userRequestsSubject.onBackpressureLatest()
                        .doOnNext(requests -> logUserLastRequests((ArrayList<SearchPostUserRequest>) requests)),
                (input, posts, users) -> combineSuggestions((String) input, (ArrayList) posts, (ArrayList) users))
                .subscribeOn(Schedulers.computation())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(suggestions -> showResults((List) suggestions), error -> ((Throwable) error).printStackTrace()));
        loadPostRequests();
        loadUserRequests();
    }

    /**
     * Emits the cached list at once so combineLatest has a post value before the repository
     * answers, then copies each repository update into the same list.
     */
    private void loadPostRequests() {
        if (postRequests == null) {
            postRequests = new ArrayList<>();
        }
        postRequestsSubject.toSerialized().onNext(postRequests);
        addRequest(searchRepository.observePostRequests()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(requests -> setPostRequests((List) requests), error -> ((Throwable) error).printStackTrace()));
    }

    /**
     * Same as loadPostRequests, for the user history.
     */
    private void loadUserRequests() {
        if (userRequests == null) {
            userRequests = new ArrayList<>();
        }
        userRequestsSubject.toSerialized().onNext(userRequests);
        addRequest(searchRepository.observeUserRequests()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(requests -> setUserRequests((List) requests), error -> ((Throwable) error).printStackTrace()));
    }

    /**
     * Reads searchTab when the combination runs, so suggestions follow the current search tab even
     * when the emission came from the other list.
     */
    private List combineSuggestions(String input, ArrayList postRequests, ArrayList userRequests) {
        return buildSuggestions(searchTab, input, postRequests, userRequests);
    }

    /**
     * Any tab other than 0 uses the user history; null lists become empty. It needs an attached
     * view for getBaseActivity.
     */
    private List buildSuggestions(int tab, String input, List postRequests, List userRequests) {
        if (postRequests == null) {
            postRequests = new ArrayList();
        }
        if (userRequests == null) {
            userRequests = new ArrayList();
        }
        return SearchUtils.buildSearchSuggestions(input, tab != 0 ? userRequests : postRequests, getAttachedView().getBaseActivity());
    }

    /**
     * Sets searchInputVisible to false so that onBackPressed and onSaveInstanceState see the
     * hidden state.
     */
    private void hideSearchGroup() {
        log("hideSearchGroupVisibility()");
        searchInputVisible = false;
        getAttachedView().setSearchGroupVisibility(false, false);
    }

    /**
     * Changes the shared list in place, so later reads through postRequests see the repository
     * contents, then re-emits it.
     */
    private void setPostRequests(List requests) {
        postRequests.clear();
        postRequests.addAll(requests);
        postRequestsSubject.toSerialized().onNext(postRequests);
    }

    private void setUserRequests(List requests) {
        userRequests.clear();
        userRequests.addAll(requests);
        userRequestsSubject.toSerialized().onNext(userRequests);
    }

    /**
     * Null becomes an empty list; nothing is shown when the view has detached before results
     * arrive on the main thread.
     */
    private void showResults(List suggestions) {
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        }
        if (getAttachedView() != null) {
            getAttachedView().setSuggestions(suggestions);
        }
    }

    private void logLastInput(String query) {
        log("lastInputProcessor onNext " + query);
    }

    private void logPostLastRequests(ArrayList<SearchPostUserRequest> requests) {
        log("postLastRequestsProcessor onNext " + requests);
    }

    private void logUserLastRequests(ArrayList<SearchPostUserRequest> requests) {
        log("userLastRequestsProcessor onNext " + requests);
    }

    /**
     * Keeps the text for state saving and feeds it into combineLatest.
     */
    @Override
    public void onSearchInputChanged(String input) {
        lastInput = input;
        inputSubject.toSerialized().onNext(input);
    }

    /**
     * Re-emits the cached history for tab 0, or the user history for any other tab, creating an
     * empty list first if none exists, so suggestions are recomputed.
     */
    public void refreshRequests(int tab) {
        if (tab == 0) {
            if (postRequests == null) {
                postRequests = new ArrayList<>();
            }
            postRequestsSubject.toSerialized().onNext(postRequests);
        } else {
            if (userRequests == null) {
                userRequests = new ArrayList<>();
            }
            userRequestsSubject.toSerialized().onNext(userRequests);
        }
    }

    /**
     * With resetSearchInput the search tab jumps to posts; otherwise it moves to the active
     * results page, or, if it already matches, that tab's history is re-emitted. The group is then
     * shown.
     */
    private void showSearchGroup(boolean resetSearchInput) {
        postRequestsAllDisplayed = false;
        searchInputVisible = true;
        if (resetSearchInput) {
            getAttachedView().selectSearchTab(0);
        } else {
            if (searchTab != activeTab) {
                getAttachedView().selectSearchTab(activeTab);
            } else {
                refreshRequests(searchTab);
            }
        }
        log("onResultToolbarPressed() setSearchGroupVisibility " + searchInputVisible);
        getAttachedView().setSearchGroupVisibility(searchInputVisible, true);
    }

    /**
     * Page 0 posts a SearchPostQueryEvent and any other page a SearchTextEvent, after the query
     * moves to the front of that page's history.
     */
    private void performSearch(String query, int page) {
        addToRequests(query, page);
        getAttachedView().updateQuery(query, page);
        log("doSearch position = " + page + "; searchInput = " + query + "; event = " + (page == 0 ? (Object) new SearchPostQueryEvent(query) : (Object) new SearchTextEvent(query)));
        org.greenrobot.eventbus.EventBus.getDefault().post(page == 0 ? new SearchPostQueryEvent(query) : new SearchTextEvent(query));
    }

    /**
     * Scans from the end, removes the first entry whose body equals the query, then inserts a new
     * repository request at index 0; for example, [b, a, c] with query a becomes [a, b, c]. Empty
     * or null queries are ignored.
     */
    private void addToRequests(String query, int page) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        List requests = page == 0 ? postRequests : userRequests;
        if (requests != null) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                SearchPostUserRequest request = (SearchPostUserRequest) requests.get(i);
                if (TextUtils.equals(query, request.getBody())) {
                    requests.remove(i);
                    break;
                }
            }
        } else {
            requests = new ArrayList<SearchPostUserRequest>();
        }

        requests.add(0, page == 0 ? searchRepository.createPostRequest(query) : searchRepository.createUserRequest(query));
        refreshRequests(page);
    }
}
