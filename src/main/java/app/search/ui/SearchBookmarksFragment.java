/*
 * Drives a search screen over the user's bookmarks. It runs paged bookmark searches, keeps recent
 * search requests as suggestions, and records bookmarks and collections that were deleted, edited
 * or moved so getResult can report them. The items list is the shared model: index 0 holds a
 * result counter or an empty-state item, posts follow, and each change is mirrored to the attached
 * SearchView with targeted notify calls. attachView restores scalar fields from the Bundle and the
 * list, scroll id and change sets asynchronously from the SavedStateStore, then initItems shows or
 * reloads results, and saveState writes the same snapshot after each change.
 */
package app.search.ui;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ui.collection.BookmarkIntents;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.SearchRepository;
import app.contract.UserRepository;

import app.helpers.FamilyItemTypeMapper;

import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserBase;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerSearchPosts;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest;
import com.dorriren.preggie.domain.models.search.SearchResultCounter;
import com.dorriren.preggie.domain.models.search.SearchSuggestItem;
import com.dorriren.preggie.domain.models.search.SearchSuggestNewItem;
import com.dorriren.preggie.domain.models.search.SearchSuggestsHeader;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Search presenter, which works with bookmarks and bookmark collections
 */
public class SearchBookmarksFragment extends BasePresenter<SearchView> implements SearchPresenter {

    private final SearchRepository repository;
    private final AnalyticsTracker analytics;
    private final SavedStateStore stateStore;

    /**
     * The submitted search text; lastInput holds whatever was last typed, even if it was never
     * submitted.
     */
    private String query;
    /**
     * Recent requests, newest first; created lazily by loadRecentRequests or addRecentRequest, so
     * it can be null before suggestions load.
     */
    private ArrayList recentRequests;
    private boolean inputVisible = true;
    private String lastInput;
    private boolean postRequestsAllDisplayed;

    /**
     * Index 0 is a SearchResultCounter when results exist or a ListEmptyItem when there are none,
     * and the list is empty while a new query loads. restoreState can set it to null, which
     * initItems and loadPosts handle.
     */
    private ArrayList items = new ArrayList();
    /**
     * Paging cursor from the last response; null asks for the first page.
     */
    private String scrollId;

    /**
     * Ids of bookmarks removed while this screen was open; with editedBookmarks and
     * deletedOrMovedCollections it is saved in each snapshot and returned by getResult.
     */
    private ArrayList deletedBookmarks = new ArrayList<>();
    private HashMap editedBookmarks = new HashMap<>();
    /**
     * Keyed by the id of the collection first affected; the value is where its bookmarks now are,
     * so a chain of moves collapses onto one key.
     */
    private HashMap deletedOrMovedCollections = new HashMap<>();

    public SearchBookmarksFragment(SearchRepository searchRepository,
                                   AnalyticsTracker analyticsTracker,
                                   DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                   DimensionUtils dimensionUtils,
                                   SavedStateStore stateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = searchRepository;
        analytics = analyticsTracker;
        this.stateStore = stateStore;
    }

    // region LifeCycle

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        // Post detail screen opened by onItemClick: only a successful, non-empty result carries an
        // edited or deleted post.
        if (result.getRequestCode().equals("REQUEST_CODE_SHOW_POST")) {
            if (result.isSuccess() && !result.getResult().isEmpty()) {
                BasePost post = (BasePost) result.getResult().getSerializable("result_extra_post");
                boolean isDeleted = result.getResult().getBoolean("KEY_DELETED_POST", false);
                onPostEdited(post, isDeleted);
            }

        } else if (result.getRequestCode().equals("REQUEST_CODE_BOOKMARK_COLLECTION")) {
            // Collection screen opened by onItemSelected; any non-empty result is applied,
            // whatever its success flag.
            if (!result.getResult().isEmpty()) {
                BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_collection");
                BookmarkCollection collectionTo = (BookmarkCollection) result.getResult().getSerializable("result_collection_to");
                boolean collectionDeleted = result.getResult().getBoolean("key_collection_deleted", false);
                ArrayList deletedBookmarks = result.getResult().getStringArrayList("result_bookmarks_deleted");
                HashMap<String, BasePost> updatedBookmarks = (HashMap<String, BasePost>) result.getResult().getSerializable("RESULT_MOVED_BOOKMARKS");
                onBookmarkCollectionUpdated(collection, collectionTo, collectionDeleted, deletedBookmarks, updatedBookmarks);
            }
        }

        super.handleFragmentResult(result);
    }

    @Override
    public void attachView(SearchView view, Bundle savedState) {
        super.attachView(view, savedState);

        // The scalar fields come from the Bundle; items, scroll id and change sets come from the
        // state store below.
        if (savedState != null) {
            query = savedState.getString("search_bookmarks_saved_query");
            lastInput = savedState.getString("SAVED_LAST_INPUT");
            inputVisible = savedState.getBoolean("SAVED_INPUT_VISIBILITY", true);
            postRequestsAllDisplayed = savedState.getBoolean("SAVED_POST_LAST_REQUESTS_ALL_DISPLAYED", false);
        }

        if (!TextUtils.isEmpty(lastInput))
            getAttachedView().applySearchInput(lastInput, false);
        getAttachedView().setToolbarVisible(inputVisible);
        getAttachedView().applySearchInput(query, false);
        getAttachedView().setTitle(query);

        // Suggestions load independently of the restored items.
        loadSuggests();

        if (savedState != null) {
            // Errors are logged and then swallowed by onErrorComplete, so initItems runs even when
            // restoration fails; an empty Maybe also completes and goes straight to initItems with
            // the current fields.
            addRequest(loadSavedState().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(this::restoreState)
                    .doOnError(this::onRestoreBookmarksError)
                    .onErrorComplete().subscribe(this::initItems, this::onRestoreBookmarksStateError));
        } else {
            // initItems starts a search here only when query is already non-empty.
            initItems();
        }

        sendScreenNameToAnalytics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Counterpart of the reads in attachView; the list and the other change sets are persisted
        // by saveState.
        outState.putString("search_bookmarks_saved_query", query);
        outState.putString("SAVED_LAST_INPUT", lastInput);
        outState.putBoolean("SAVED_INPUT_VISIBILITY", inputVisible);
        outState.putBoolean("SAVED_POST_LAST_REQUESTS_ALL_DISPLAYED", postRequestsAllDisplayed);
        outState.putSerializable("SAVED_DELETED_OR_MOVED_COLLECTIONS", deletedOrMovedCollections);

        super.onSaveInstanceState(outState);
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.search_screen_name);
    }

    @Override
    public Bundle getResult() {
        // Each change set goes in only when non-empty, so an untouched screen returns an empty
        // Bundle.
        final Bundle results = new Bundle();
        if (deletedBookmarks != null && !deletedBookmarks.isEmpty())
            results.putStringArrayList("result_deleted_bookmarks", deletedBookmarks);
        if (editedBookmarks != null && !editedBookmarks.isEmpty())
            results.putSerializable("result_edited_bookmarks", editedBookmarks);
        if (deletedOrMovedCollections != null && !deletedOrMovedCollections.isEmpty())
            results.putSerializable("RESULT_DELETED_OR_MOVED_COLLECTIONS", deletedOrMovedCollections);
        return results;
    }
    // endregion

    // region Restore state

    /**
     * Restores the items, the scroll id and the bookmark changes from the saved state.
     */
    private io.reactivex.rxjava3.core.CompletableSource restoreState(SavedState savedState) {
        // A snapshot without a state Bundle leaves every field as it is. The items are copied into
        // a new list, and a missing key yields null for its field, which getResult checks for.
        if (savedState.getState() != null) {
            items = savedState.getItems() == null ? null : new ArrayList<>(savedState.getItems());
            scrollId = savedState.getState().getString("search_bookmarks_saved_scroll_id");
            deletedBookmarks = savedState.getState().getStringArrayList("SAVED_DELETED_BOOKMARKS");
            editedBookmarks = (HashMap<String, BasePost>) savedState.getState().getSerializable("SAVED_EDITED_BOOKMARKS");
            deletedOrMovedCollections = (HashMap<String, BookmarkCollection>) savedState.getState().getSerializable("SAVED_DELETED_OR_MOVED_COLLECTIONS");
        }
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    private void onRestoreBookmarksError(Throwable t) {
        logState("restoration search bookmarks state ERROR: " + t);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    private void onRestoreBookmarksStateError(Throwable t) {
        logState("restoration search bookmarks state ERROR: " + t);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    private Maybe<SavedState> loadSavedState() {
        // customTag keys both this read and the write in saveState.
        return stateStore.observeState(customTag);
    }
    // endregion

    // region Presenter

    @Override
    public void onItemClick(int position) {
        // The position indexes items directly; only posts react, so the counter and the empty item
        // ignore clicks.
        Object item = items.get(position);
        if (item instanceof BasePost) {
            BasePost post = (BasePost) item;

            // The request code routes the returned post back through handleFragmentResult to
            // onPostEdited.
            showFragment(PostCommentsFragment.newPostInstance(post, PostCommentsView.FocusTarget.POST, false), "REQUEST_CODE_SHOW_POST");

            final HashMap<String, String> analyticsValues = new HashMap<>();
            analyticsValues.put("collection_id", post.collectionId);
            analytics.sendUIActionToAnalytics("POST_BOOKMARK_VIEW", analyticsValues);
        }
    }

    @Override
    public void doOnSearchPressed(String searchQuery) {
        setInputVisible(false);
        postRequestsAllDisplayed = false;

        // Analytics fire only for a changed query, but the search always reruns; sameQuery decides
        // whether loadPosts clears the current list first.
        boolean sameQuery = TextUtils.equals(searchQuery, query);
        if (!sameQuery) {
            query = searchQuery;
            sendSearchAnalytics(searchQuery);
        }

        if (getAttachedView() != null)
            getAttachedView().setTitle(searchQuery);

        // The repository returns the stored request, which addRecentRequest moves to the top of
        // the suggestions.
        addRecentRequest(repository.saveSearchRequest(searchQuery));

        loadPosts(true, sameQuery);
    }

    @Override
    public void onSuggestSelect(String query) {
        getAttachedView().applySearchInput(query, true);
    }

    @Override
    public void onSuggestFill(String query) {
        // Deletes the stored request and the first cached request with the same text, then redraws
        // suggestions.
        repository.deleteSearchRequest(query);

        for (int i = 0; i < recentRequests.size(); i++) {
            if (TextUtils.equals(((SearchPostUserRequest) recentRequests.get(i)).query, query)) {
                recentRequests.remove(i);
                break;
            }
        }

        refreshSuggests();
    }

    @Override
    public void onSuggestRemove(int position) {
        Object item = items.get(position);
        if (item instanceof BasePost) {
            BasePost post = (BasePost) item;
            if (post.owner != null) {
                openProfile(post.owner);
            } else {
                showMessage(post.ownerId);
            }
        }
    }

    @Override
    public void onSearchInputChanged(String input) {
        // Only recorded here; it is saved to the Bundle and put back into the input on attach.
        lastInput = input;
    }

    @Override
    public void onTitleClick() {
        // Reopens the input with suggestions rebuilt from the cache.
        postRequestsAllDisplayed = false;
        refreshSuggests();
        setInputVisible(true);
    }

    @Override
    public void onFilterClick() {
        // With no submitted query the screen finishes; otherwise only the input is hidden.
        if (TextUtils.isEmpty(query))
            getAttachedView().finish();
        else
            setInputVisible(false);
    }

    @Override
    public void onClearClick() {
        getAttachedView().setSearchInput("", false);
        onTitleClick();
    }

    @Override
    public void onLoadMore() {
        // Continues from scrollId without clearing items.
        loadPosts(false, false);
    }

    @Override
    public void onRefresh() {
        // sameQuery is true, so the current items stay visible while the first page reloads.
        loadPosts(true, true);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        final Map<String, String> params = new HashMap<>();
        params.put("screen", "bookmarks");

        analytics.sendScreenNameToAnalytics("SEARCH_POST", params);
    }

    @Override
    public void onItemSelected(int position) {
        // Position 0 holds the counter or the empty item, so it is skipped; out-of-range positions
        // are ignored.
        if (position > 0 && position < items.size()) {
            Object item = items.get(position);
            if (item instanceof BasePost) {
                BasePost post = (BasePost) item;
                showFragment(BookmarkIntents.newInstance(post.collection, false), "REQUEST_CODE_BOOKMARK_COLLECTION");
            }
        }
    }

    /**
     * Applies a collection screen's result to the list and to the change sets. A move or delete of
     * the collection is recorded first; a call with no move, no delete and no bookmark changes
     * returns without touching anything.
     */
    public void onBookmarkCollectionUpdated(BookmarkCollection collectionFrom, BookmarkCollection collectionTo, boolean collectionDeleted,
                                            @Nullable ArrayList deletedBookmarks, @Nullable HashMap<String, BasePost> updatedBookmarks) {

        // Chain example: after A was moved to B the map holds A→B; moving B to C finds the entry
        // whose target id is B and rewrites it to A→C instead of adding B.
        if (collectionFrom != null && (collectionDeleted || collectionTo != null)) {
            boolean found = false;
            for (Object entryObject : deletedOrMovedCollections.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObject;
                // a deleted collection is stored with a null target
                if (entry.getValue() != null
                        && TextUtils.equals(collectionFrom.id, ((BookmarkCollection) entry.getValue()).id)) {
                    deletedOrMovedCollections.put(entry.getKey(), collectionTo);
                    found = true;
                    break;
                }
            }

            // First change to this collection: keyed by its own id, with null as the target when
            // it was deleted.
            if (!found)
                deletedOrMovedCollections.put(collectionFrom.id, collectionTo);

        } else if ((deletedBookmarks == null || deletedBookmarks.isEmpty())
                && (updatedBookmarks == null || updatedBookmarks.isEmpty())) {
            return;
        }

        // Null inputs become empty collections, so the merges and lookups below need no null
        // checks.
        if (deletedBookmarks == null)
            deletedBookmarks = new ArrayList<>();
        if (updatedBookmarks == null)
            updatedBookmarks = new HashMap<>();

        this.deletedBookmarks.addAll(deletedBookmarks);
        editedBookmarks.putAll(updatedBookmarks);

        if (getAttachedView() != null) {

            int counter = 0;
            // Requires a non-empty list. The running count starts from the counter item and drops
            // by one for each removed post.
            Object first = items.get(0);
            if (first instanceof SearchResultCounter) {
                counter = ((SearchResultCounter) first).count;
            }

            ListIterator iterator = items.listIterator();
            int position = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();

                if (item instanceof BasePost) {
                    BasePost oldPost = (BasePost) item;

                    // Moved collection: each of its posts takes the edited copy when a non-null
                    // one was sent, else keeps the old object, and is pointed at the target
                    // collection.
                    if (collectionTo != null && collectionFrom != null && TextUtils.equals(collectionFrom.id, oldPost.collectionId)) {
                        BasePost updatedPost = oldPost;
                        if (updatedBookmarks.containsKey(updatedPost.id)) {
                            updatedPost = updatedBookmarks.get(updatedPost.id);
                            if (updatedPost == null) {
                                updatedPost = oldPost;
                            }
                        }
                        updatedPost.collectionId = collectionTo.id;
                        updatedPost.collection = collectionTo;

                        iterator.set(updatedPost);
                        getAttachedView().notifyItemChanged(position);

                    } else if (deletedBookmarks.contains(oldPost.id) || (collectionDeleted && collectionFrom != null && TextUtils.equals(collectionFrom.id, oldPost.collectionId))) {
                        // position-- cancels the position++ below, so the next element, which
                        // slides into this index, is reported at the right place. Example: after a
                        // removal at 3, the following item is still handled as position 3.
                        iterator.remove();
                        getAttachedView().removeItem(position);
                        counter--;
                        position--;

                    } else if (updatedBookmarks.containsKey(oldPost.id)) {
                        iterator.set(updatedBookmarks.get(oldPost.id));
                        getAttachedView().notifyItemChanged(position);
                    }
                }
                position++;
            }

            // Example: a counter of 1 whose only post was removed gives 0, so the whole list
            // becomes the empty item.
            if (counter <= 0) {
                items.clear();
                items.add(new ListEmptyItem(helper.getString(R.string.search_list_empty_title),
                        helper.getString(R.string.bookmarks_search_list_empty_text)));
                getAttachedView().updateItems(items);
            } else {
                // A new counter object replaces index 0 instead of the old one being changed.
                items.set(0, new SearchResultCounter(2131820579, counter));
                getAttachedView().notifyItemChanged(0);
            }
        }

        // Saved even when no view is attached, so the change sets persist.
        saveState();
    }
    // endregion

    // region Private methods

    /**
     * Emits the cached recent requests first, then the stored ones.
     */
    private Observable<List<SearchPostUserRequest>> createSearchSingle() {
        // Each subscription calls loadRecentRequests with its own emitter.
        return Observable.create(this::loadRecentRequests);
    }

    private void setInputVisible(boolean visible) {
        if (getAttachedView() == null)
            return;

        // Skipped while detached, so inputVisible changes only together with the toolbar.
        inputVisible = visible;
        getAttachedView().setToolbarVisible(visible);
    }

    /**
     * Keeps the list in step with a post returned from its detail screen.
     */
    public void onPostEdited(BasePost post, boolean isDeleted) {
        logState("onPostEdited");
        if (items != null && post != null) {
            logState("onPostEdited post isBookmarked = " + post.isBookmarked + "; isDeleted = " + isDeleted);

            // Starts at 1 to skip the counter or empty item at index 0, and stops at the first
            // post with the same id, so the removal below does not disturb the loop.
            for (int i = 1; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BasePost) {
                    BasePost oldPost = (BasePost) item;
                    if (TextUtils.equals(oldPost.id, post.id)) {

                        // A post stays only if it is not deleted and it is still bookmarked: the
                        // list holds the current user's bookmarks, whoever wrote the post.
                        if (!isDeleted && post.isBookmarked) {
                            logState("onPostEdited update");
                            // Fields are copied onto the listed object instead of replacing it,
                            // and the post is also recorded in editedBookmarks.
                            oldPost.content = post.content;
                            oldPost.images = post.images;
                            oldPost.owner = post.owner;
                            oldPost.collection = post.collection;

                            if (getAttachedView() != null) {
                                getAttachedView().notifyItemChanged(i);
                            }

                            editedBookmarks.put(post.id, post);
                        } else {
                            logState("onPostEdited remove");
                            items.remove(i);

                            if (getAttachedView() != null) {
                                getAttachedView().removeItem(i);
                            }

                            // Example: a counter of 5 is replaced by a new counter of 4.
                            Object collectionItem = items.get(0);
                            if (collectionItem instanceof SearchResultCounter) {
                                int counter = ((SearchResultCounter) collectionItem).count - 1;
                                items.set(0, new SearchResultCounter(2131820579, counter));
                                if (getAttachedView() != null) {
                                    getAttachedView().notifyItemChanged(0);
                                }
                            }

                            deletedBookmarks.add(oldPost.id);
                        }

                        saveState();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Restored items are shown as they are; without them a saved query is searched again. Fragment
     * results are loaded last, so they apply to the list already in place.
     */
    private void initItems() {
        if (items != null && !items.isEmpty()) {
            getAttachedView().updateItems(items);
        } else if (!TextUtils.isEmpty(query)) {
            doOnSearchPressed(query);
        }
        getAttachedView().allowStateRestoration();
        saveState();
        loadFragmentResults();
    }

    private void loadSuggests() {
        // Each emission becomes suggestion rows shown on the main thread: first the cached list,
        // then the repository's list.
        addRequest(
                createSearchSingle().map(this::buildSuggestItems)
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::showSuggests, Throwable::printStackTrace));
    }

    /**
     * Example: three requests give a header, then first, middle and last items; one request gives
     * a header and a single item; none gives an empty list with no header.
     */
    private List buildSuggestItems(@Nullable List<SearchPostUserRequest> searchRequestsResponse) {
        if (searchRequestsResponse == null)
            searchRequestsResponse = new ArrayList<>();

        ArrayList<SearchSuggestNewItem> newItems = new ArrayList<>();
        for (SearchPostUserRequest userRequest : searchRequestsResponse) {
            newItems.add(new SearchSuggestNewItem(userRequest.query, true));
        }

        List items = new ArrayList<>();

        if (!newItems.isEmpty()) {
            String header = helper.getString(R.string.search_suggesting_title);
            items.add(new SearchSuggestsHeader(header));

            SearchSuggestItem listItem;
            for (int i = 0; i < newItems.size(); i++) {
                SearchSuggestNewItem newItem = newItems.get(i);

                if (newItems.size() == 1) {
                    listItem = SearchSuggestItem.createSingleItem(new SpannableString(newItem.text));
                } else if (i == 0) {
                    listItem = SearchSuggestItem.createFirstItem(new SpannableString(newItem.text));
                } else if (i == newItems.size() - 1) {
                    listItem = SearchSuggestItem.createLastItem(new SpannableString(newItem.text));
                } else {
                    listItem = new SearchSuggestItem(new SpannableString(newItem.text));
                }

                items.add(listItem);
            }

        }

        return items;
    }

    private void loadRecentRequests(ObservableEmitter<List<SearchPostUserRequest>> emitter) {
        if (recentRequests == null)
            recentRequests = new ArrayList<>();

        // The cached list is emitted at subscription time, before the repository answers.
        emitter.onNext(recentRequests);

        addRequest(
                repository.loadSearchRequests().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(requests -> publishRecentRequests(emitter, (List<SearchPostUserRequest>) requests), error -> ((Throwable) error).printStackTrace()));
    }

    private void publishRecentRequests(ObservableEmitter<List<SearchPostUserRequest>> emitter, List<SearchPostUserRequest> list) {
        // The cache is replaced in place, so later addRecentRequest and refreshSuggests calls see
        // the repository's list.
        recentRequests.clear();
        recentRequests.addAll(list);
        emitter.onNext(list);
    }

    private void addRecentRequest(SearchPostUserRequest request) {
        // Requests with empty text are not added.
        String query = request.getBody();
        if (TextUtils.isEmpty(query))
            return;

        if (recentRequests != null) {
            // Searches from the end, removes the first match found, then puts the request at the
            // front. Example: [b, a] plus a gives [a, b].
            for (int i = recentRequests.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(request.getBody(), ((SearchPostUserRequest) recentRequests.get(i)).getBody())) {
                    recentRequests.remove(i);
                    break;
                }
            }
        } else
            recentRequests = new ArrayList<>();

        recentRequests.add(0, request);
        refreshSuggests();
    }

    /**
     * Loads a page of bookmarks for the current query; a refresh starts from the first page.
     */
    private void loadPosts(boolean toRefresh, boolean sameQuery) {
        // Does nothing while detached, so no request starts without a view to show it.
        if (getAttachedView() == null)
            return;

        if (toRefresh) {
            // A new query clears the list at once; the same query keeps the old results under the
            // refresh indicator.
            if (!sameQuery) {
                if (items == null)
                    items = new ArrayList();
                else
                    items.clear();

                getAttachedView().updateItems(items);
            }
            getAttachedView().setRefreshing(true);
        } else {
            getAttachedView().setLoading(true);
        }

        // With no query every indicator is turned off; for a new query the list was already
        // cleared above.
        if (TextUtils.isEmpty(query)) {
            getAttachedView().setLoading(false);
            getAttachedView().setEndless(false);
            getAttachedView().setRefreshing(false);
            return;
        }

        // A null cursor asks for the first page; each page holds up to 20 posts.
        if (toRefresh)
            scrollId = null;

        // Linking runs on the computation scheduler, and the results are handled on the main
        // thread.
        addRequest(
                repository.searchBookmarks(query, scrollId, 20)
                        .observeOn(Schedulers.computation())
                        .map(answer -> linkPostOwnersAndGroups((AnswerSearchPosts) answer))
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(posts -> onPostsLoaded(toRefresh, (AnswerSearchPosts) posts), error -> onPostsLoadError(toRefresh, (Throwable) error)));
    }

    /**
     * Mutates and returns the same response: it fills missing owners, groups and collections by id
     * and drops some posts. Being static, it touches no presenter state while off the main thread.
     */
    private static AnswerSearchPosts linkPostOwnersAndGroups(AnswerSearchPosts posts) {

        // A missing post list becomes empty, so showPosts can call isEmpty.
        if (posts.posts == null)
            posts.posts = new ArrayList<>();

        Map<String, UserBase> usersMap = new HashMap<>();
        for (UserBase u : posts.users) {
            if (u != null)
                usersMap.put(u.id, u);
        }

        for (Iterator<BasePost> iterator = posts.posts.iterator(); iterator.hasNext(); ) {
            BasePost p = iterator.next();
            // An id with no matching user, also when the response carries no users, gets
            // UserShort.getDefault().
            if (p.owner == null && !TextUtils.isEmpty(p.ownerId)) {
                UserShort owner = (UserShort) usersMap.get(p.ownerId);
                if (owner == null)
                    owner = UserShort.getDefault();
                p.owner = owner;
            }

            if (FamilyItemTypeMapper.isConnected(p.owner)) {
                // Removed through the iterator, which allows dropping an element during iteration
                // without a ConcurrentModificationException.
                iterator.remove();
                continue;
            }

            // The first group with a matching id wins, and a post that already has a group keeps
            // it; collections below follow the same rule.
            if (!TextUtils.isEmpty(p.groupId) && p.group == null && posts.groups != null) {
                for (Group group : posts.groups) {
                    if (TextUtils.equals(p.groupId, group.id)) {
                        p.group = group;
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(p.collectionId) && p.collection == null && posts.collections != null) {
                for (BookmarkCollection c : posts.collections) {
                    if (TextUtils.equals(c.id, p.collectionId)) {
                        p.collection = c;
                        break;
                    }
                }
            }
        }

        return posts;
    }

    private void onPostsLoaded(boolean toRefresh, AnswerSearchPosts response) {
        // Stored for the next onLoadMore call.
        scrollId = response.scrollId;
        List<BasePost> list = response.posts;

        showPosts(response.total, list, toRefresh);
        saveState();
    }

    private void onPostsLoadError(boolean isRefreshing, Throwable err) {
        err.printStackTrace();
        // On a refresh the list is replaced by the empty item; on load-more the loaded items stay
        // and endless loading is turned off.
        if (isRefreshing) {
            if (items == null) {
                items = new ArrayList();
            } else {
                items.clear();
            }
            items.add(new ListEmptyItem(helper.getString(R.string.search_list_empty_title),
                    helper.getString(R.string.bookmarks_search_list_empty_text)));
            getAttachedView().updateItems(items);

            saveState();
        }

        getAttachedView().hideKeyboard();
        getAttachedView().setLoading(false);
        getAttachedView().setEndless(false);
        getAttachedView().setRefreshing(false);
    }

    /**
     * Saves the items, the scroll id and the bookmark changes to restore them later.
     */
    private void saveState() {
        // The list itself is copied, so later changes to items do not alter the snapshot already
        // handed to the store.
        ArrayList items = this.items == null ? null : new ArrayList<>(this.items);

        Bundle stateBundle = new Bundle();
        // Keys match those read in restoreState.
        stateBundle.putString("search_bookmarks_saved_scroll_id", scrollId);
        stateBundle.putStringArrayList("SAVED_DELETED_BOOKMARKS", deletedBookmarks);
        stateBundle.putSerializable("SAVED_EDITED_BOOKMARKS", editedBookmarks);
        stateBundle.putSerializable("SAVED_DELETED_OR_MOVED_COLLECTIONS", deletedOrMovedCollections);

        stateStore.saveState(new SavedState(customTag, System.currentTimeMillis(), items, null, null, stateBundle));
    }

    /**
     * Method sends search query value to analytics
     */
    private void sendSearchAnalytics(String query) {
        HashMap<String, String> analyticsValues = new HashMap<>();
        analyticsValues.put("query", query);
        analytics.sendUIActionToAnalytics("COLLECTIONS_SEARCH", analyticsValues);
    }

    private void showPosts(int total, List<BasePost> posts, boolean fromBegin) {
        if (fromBegin) {
            // Negative totals become 0; for example a total of -1 shows a counter of 0.
            final int count = Math.max(total, 0);
            items.clear();

            if (posts.isEmpty()) {
                String title = helper.getString(R.string.search_list_empty_title);
                String description = helper.getString(R.string.bookmarks_search_list_empty_text);
                items.add(0, new ListEmptyItem(title, description));

            } else {
                // Counter at index 0, then the page of posts.
                items.add(new SearchResultCounter(2131820579, count));
                items.addAll(posts);
            }
            // An empty first page turns endless loading off; otherwise further pages may be
            // requested.
            getAttachedView().setEndless(!posts.isEmpty());
            getAttachedView().updateItems(items);
            if (!posts.isEmpty()) {
                getAttachedView().scrollTo(0);
            }

        } else {
            if (posts.isEmpty()) {
                getAttachedView().setEndless(false);

            } else {
                // Example: with a counter and 20 posts the list has 21 items, so a next page of 20
                // is reported as inserted at 21.
                int lastPos = items.size();
                items.addAll(posts);

                getAttachedView().notifyItemsInserted(lastPos, posts.size());
            }
        }

        getAttachedView().setLoading(false);
        getAttachedView().setRefreshing(false);
    }

    private void showSuggests(List<SearchSuggestItem> list) {
        // A null list becomes empty, so the view never receives null.
        if (list == null)
            list = new ArrayList<>();

        if (getAttachedView() != null) {
            getAttachedView().showSuggests(list);
        }
    }
    // endregion

    public void refreshSuggests() {
        // Rebuilds suggestions from the cache synchronously, without calling the repository.
        showSuggests(buildSuggestItems(recentRequests));
    }
}
