/*
 * Drives a bookmark list screen in one of three modes chosen by type: 0 shows bookmarked posts, 1
 * shows the current user's collections, and 2 shows subscribed collections. Pages of 20 are
 * fetched from the repository on the computation scheduler, where owners, groups and collections
 * are linked to each record by id; the result is then merged on the main thread into the shared
 * items list, and the view is told which rows changed. Most changes to items end in saveState,
 * which snapshots the list, the known users and the paging, selection and load fields into the
 * state store under customTag. attachView restores that snapshot before initItems decides whether
 * to load. Selected post ids are kept in selectedPostIds while in selection mode, and EventBus
 * events and child-fragment results, matched by request code, drive the delete, move, share,
 * create and edit flows.
 */
package app.collections;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import ui.collection.BookmarkIntents;

import app.userlist2.UserRowPayloads.ChangePayload2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.contract.DeeplinkHandler;
import app.contract.CollectionRepository;
import app.contract.FamilyUseCase;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import app.error.ErrorViewBuilder;
import app.ui.ToastUtils;

import app.bookmark.move.BookmarkMoveFragment;

import app.collection.edit.CollectionEditFragment;

import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsView;

import selection.PostSelectionEvent;

import app.search.ui.SearchFragment;

import menu.MenuFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarkCollectionPosts;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarks;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import events.DeleteEvent;
import events.EditEvent;
import events.MultiSelectModeEvent;
import events.CreateCollectionEvent;
import events.ExitSelectModeEvent;
import events.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookmarksPresenter extends BasePresenter<BookmarkListView> implements BookmarkListPresenter {
    /**
     * Carries one posts answer together with the id-keyed user and collection maps built off the
     * main thread, so the main-thread callback can merge users into userMap without indexing them
     * again.
     */
    private static class PostsResult {
        AnswerBookmarkCollectionPosts posts;
        Map<String, UserShort> users;
        Map<String, BookmarkCollection> collections;

        public PostsResult(AnswerBookmarkCollectionPosts posts, Map<String, UserShort> users,
            Map<String, BookmarkCollection> collections) {
            this.posts = posts;
            this.users = users;
            this.collections = collections;
        }
    }

    private final FamilyUseCase settings;
    private final CollectionRepository repository;
    /**
     * Users gathered from every loaded page and from restored state, keyed by id; it is never
     * cleared here. fillCollectionOwners resolves owners from it, and saveState persists its
     * values.
     */
    private final HashMap<String, UserShort> userMap = new HashMap<>();
    /**
     * Mode selector: 0 for posts, 1 for the user's collections, 2 for subscriptions. refresh,
     * updateEmptyView, the menus and the event handlers all branch on it, so setType should run
     * before attachView triggers initItems.
     */
    private int type;
    /**
     * Index of the next page to request. A first load resets it to 0, and each successful merge
     * increments it, so page 0 replaces items and later pages append.
     */
    private int page = 0;
    /**
     * Raw list holding BasePost or BookmarkCollection rows depending on type, and handed to the
     * view through setItems. Every index change here must be paired with a view notification at
     * the same index. It stays null until the first load or a restore, and initItems uses that
     * null to decide whether to load.
     */
    private ArrayList items;
    /**
     * Position of the last row opened by onItemClick; it is only saved and restored here.
     */
    private int savedPosition;
    /**
     * Whether initItems starts a load when there are no items yet; a restore overrides it and
     * defaults it to true when the key is absent.
     */
    private boolean needLoad;
    /**
     * Time in milliseconds of the last first-page subscriptions load, taken from the device clock.
     * markUpdatedCollections compares each collection's modified value against it.
     */
    private long lastModified;

    private String userId;
    /**
     * Ids of the posts chosen in selection mode, kept in step with each post's isSelected flag. A
     * restore replaces the whole set with the deserialized one.
     */
    private HashSet<String> selectedPostIds = new HashSet<>();
    /**
     * When true, the extension action and menu taps toggle the selection instead of navigating.
     */
    private boolean selectionMode;
    private final SavedStateStore stateStore;

    public BookmarksPresenter(UserRepository userRepository,
            FamilyUseCase settings,
            CollectionRepository repository,
            DeeplinkHandler deeplinkHandler,
            DimensionUtils dimensionUtils,
            SavedStateStore stateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.settings = settings;
        this.repository = repository;
        this.stateStore = stateStore;
    }

    /**
     * Success path of onDeleteCollectionConfirmed. The index is read before removal because remove
     * shifts every later row up by one.
     */
    private void onCollectionRemoved(BookmarkCollection collection, BaseAnswer answer) {
        int index = items.indexOf(collection);
        items.remove(collection);
        getAttachedView().removeItem(index);
        updateEmptyView();
        saveState();
    }

    /**
     * Clears both loading indicators so the view does not spin forever. Items and page stay as
     * they were, so the next loadMore asks for the same page again.
     */
    private void onCollectionsError(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().setSwipeAnimationVisible(false);
        getAttachedView().setLoading(false);
    }

    /**
     * Runs inside loadUserCollections' map step on the computation scheduler. A null collections
     * list becomes empty so the callback can call size and isEmpty. Owners are looked up in the
     * shared userMap, so a collection whose owner arrived on an earlier page still resolves, and
     * any owner already set is overwritten.
     */
    private AnswerBookmarks fillCollectionOwners(AnswerBookmarks answer) {
        if (answer.collections == null) {
            answer.collections = new ArrayList<>();
        }
        for (UserShort user : answer.users) {
            this.userMap.put(user.id, user);
        }

        for (BookmarkCollection collection : answer.collections) {
            collection.owner = this.userMap.get(collection.ownerId);
        }

        return answer;
    }

    /**
     * Main-thread handler for type 1 pages. Page 0 replaces the list and rebinds it; a later page
     * appends and reports a range starting at the old size. For example, with 20 rows and a page
     * of 20, the view gets onItemRangeInserted(20, 20). An empty page turns endless mode off,
     * which stops further loadMore calls.
     */
    private void onSubscriptionsLoaded(AnswerBookmarks answer) {
        if (items == null) {
            items = new ArrayList();
        }
        if (page == 0) {
            items.clear();
            items.addAll(answer.collections);
            getAttachedView().setItems(items);
        } else {
            int last = items.size();
            int count = answer.collections.size();
            items.addAll(answer.collections);
            getAttachedView().onItemRangeInserted(last, count);
        }

        getAttachedView().setEndlessModeEnabled(!answer.collections.isEmpty());

        getAttachedView().setSwipeAnimationVisible(false);
        getAttachedView().setLoading(false);
        updateEmptyView();
        page++;

        saveState();
    }

    /**
     * Requests the subscriptions page numbered by page, 20 per page. Indexing happens on the
     * computation scheduler and handling on the main thread. addRequest hands the subscription to
     * the base presenter.
     */
    private void loadSubscriptions() {
        addRequest(repository.getBookmarkSubscriptions(page, 20).subscribeOn(Schedulers.computation())
                .map(answer -> indexUsersAndOwners((AnswerBookmarks) answer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onFirstPageLoaded((Pair<AnswerBookmarks, Map<String, UserShort>>) result), error -> onSubscriptionsError((Throwable) error)));
    }

    private void onSubscriptionsError(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().setSwipeAnimationVisible(false);
        getAttachedView().setLoading(false);
    }

    /**
     * Static and touching only its argument: it replaces null lists with empty ones, builds a
     * fresh id-to-user map, and fills an owner only where none is set yet. The map is returned in
     * the pair so the main thread can merge it into userMap.
     */
    private static Pair<AnswerBookmarks, Map<String, UserShort>> indexUsersAndOwners(AnswerBookmarks answerBookmarks) {
        if (answerBookmarks.collections == null) {
            answerBookmarks.collections = new ArrayList<>();
        }
        if (answerBookmarks.users == null) {
            answerBookmarks.users = new ArrayList<>();
        }

        Map<String, UserShort> userHashMap = new HashMap<>();
        for (UserShort user : answerBookmarks.users) {
            userHashMap.put(user.id, user);
        }

        for (BookmarkCollection collection : answerBookmarks.collections) {
            if (collection.owner == null) {
                collection.owner = userHashMap.get(collection.ownerId);
            }
        }

        return new Pair<>(answerBookmarks, userHashMap);
    }

    /**
     * Handles every subscriptions page, not only the first. isUpdated is marked before
     * lastModified is reset, so page 0 compares against the previous sync time. For example, with
     * a previous time of 1000, a collection modified at 1500 is flagged; the current time is then
     * stored both here and in settings, and later pages compare against that new value.
     */
    private void onFirstPageLoaded(Pair<AnswerBookmarks, Map<String, UserShort>> result) {
        this.userMap.putAll(result.second);

        AnswerBookmarks answer = result.first;
        this.markUpdatedCollections(answer.collections);
        if (items == null) {
            items = new ArrayList();
        }
        if (page == 0) {
            items.clear();
            items.addAll(answer.collections);
            getAttachedView().setItems(items);
            lastModified = Calendar.getInstance().getTime().getTime();
            settings.setLastSyncTime(lastModified);
        } else {
            int last = items.size();
            int count = answer.collections.size();
            items.addAll(answer.collections);
            getAttachedView().onItemRangeInserted(last, count);
        }

        getAttachedView().setEndlessModeEnabled(!answer.collections.isEmpty());
        getAttachedView().setSwipeAnimationVisible(false);
        getAttachedView().setLoading(false);
        updateEmptyView();
        page++;

        saveState();
    }

    /**
     * selected is the id of the last loaded post, used as a paging cursor alongside page; it is
     * null on a first load.
     */
    private void loadCollectionPosts(String selected) {
        addRequest(repository.fetchRecentBookmarks(selected, 20, page).subscribeOn(Schedulers.computation())
                .map(answer -> buildPostsResult((AnswerBookmarkCollectionPosts) answer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCollectionPostsLoaded((PostsResult) result), error -> onPostsError((Throwable) error)));
    }

    private void onPostsError(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().setSwipeAnimationVisible(false);
        getAttachedView().setLoading(false);
    }

    /**
     * The comparison is strict, so a collection modified exactly at lastModified is not flagged,
     * and when lastModified is 0 any positive modified value is.
     */
    private void markUpdatedCollections(ArrayList<BookmarkCollection> collections) {
        for (BookmarkCollection collection : collections) {
            collection.isUpdated = collection.modified > lastModified;
        }
    }

    /**
     * Type 0 handler. It follows the same replace-or-append rule as the other loaders, keyed on
     * page, and disables endless mode once a page comes back empty.
     */
    private void onCollectionPostsLoaded(PostsResult result) {
        List<BasePost> posts = result.posts.posts;
        userMap.putAll(result.users);

        if (items == null) {
            items = new ArrayList<>();
        }
        if (page == 0) {
            items.clear();
            items.addAll(posts);
            getAttachedView().setItems(items);
        } else {
            final int last = items.size();
            items.addAll(posts);
            getAttachedView().onItemRangeInserted(last, posts.size());
        }
        getAttachedView().setLoading(false);
        getAttachedView().setEndlessModeEnabled(!posts.isEmpty());
        updateEmptyView();
        getAttachedView().setSwipeAnimationVisible(false);
        page++;

        saveState();
    }

    /**
     * Copies items and the user values into new lists, so later adds and removes on items do not
     * change the stored snapshot; the rows inside are the same objects. The bundle keys must match
     * those read in restoreState. Each snapshot is stored under customTag with the current time.
     */
    private void saveState() {
        ArrayList stateItems = items == null ? null : new ArrayList<>(items);
        ArrayList<UserShort> users = this.userMap != null ? new ArrayList<>(this.userMap.values()) : null;
        Bundle state = new Bundle();
        state.putInt("saved_page", page);
        state.putInt("saved_position_for_result", savedPosition);
        state.putLong("saved_last_modified", lastModified);
        state.putSerializable("saved_my_selected_post_ids", selectedPostIds);
        state.putBoolean("saved_need_load", needLoad);

        stateStore.saveState(new SavedState(customTag, System.currentTimeMillis(), stateItems, null, users, state));
    }

    /**
     * Runs on the computation scheduler. It turns four possibly null lists into empty ones, builds
     * id maps for users, groups and collections, and then links each post to its owner, its group
     * (only when groupId is non-empty) and its collection, filling owner and collection only when
     * they are missing. Collection owners are always reassigned. For example, content "a\nb" gives
     * contentFormattedNewLine "a b", and null content stays null.
     */
    private PostsResult buildPostsResult(AnswerBookmarkCollectionPosts answer) {
        if (answer.posts == null) {
            answer.posts = new ArrayList<>();
        }
        if (answer.users == null) {
            answer.users = new ArrayList<>();
        }
        if (answer.groups == null) {
            answer.groups = new ArrayList<>();
        }
        if (answer.collections == null) {
            answer.collections = new ArrayList<>();
        }

        Map<String, UserShort> userHashMap = new HashMap<>();
        for (UserShort user : answer.users) {
            userHashMap.put(user.id, user);
        }

        Map<String, Group> groupMap = new HashMap<>();
        for (Group group : answer.groups) {
            groupMap.put(group.id, group);
        }

        Map<String, BookmarkCollection> collectionMap = new HashMap<>();
        for (BookmarkCollection collection : answer.collections) {
            collectionMap.put(collection.id, collection);
            collection.owner = userHashMap.get(collection.ownerId);
        }

        for (BasePost post : answer.posts) {
            if (post.owner == null) {
                post.owner = userHashMap.get(post.ownerId);
            }
            if (!TextUtils.isEmpty(post.groupId)) {
                post.group = groupMap.get(post.groupId);
            }
            if (post.collection == null) {
                post.collection = collectionMap.get(post.collectionId);
            }
            post.contentFormattedNewLine = post.content != null ? post.content.replace("\n", " ") : null;
        }

        return new PostsResult(answer, userHashMap, collectionMap);
    }

    /**
     * Shows the illustrated empty view whenever items is null or has no rows, and hides it
     * otherwise. Type 2 uses the subscription texts and every other type uses the collection
     * texts. The first chosen id goes to setMessageRes and the second to setTitleRes.
     */
    private void updateEmptyView() {
        if (items == null || items.isEmpty()) {
            int titleStringId;
            int descriptionStringId;
            if (type == 2) {
                titleStringId = R.string.emptyview_no_subscriptions;
                descriptionStringId = R.string.emptyview_venture;
            } else {
                titleStringId = R.string.collection_null;
                descriptionStringId = 2131951936;
            }

            ErrorViewBuilder builder = ErrorViewBuilder.builder()
                    .setIllustrationRes(R.drawable.ic_error_empty_collection)
                    .setMessageRes(titleStringId)
                    .setTitleRes(descriptionStringId);
            getAttachedView().showErrorView(builder);
        } else {
            getAttachedView().hideErrorView();
        }
    }

    /**
     * Shows a blocking progress dialog that both the success and the error callback hide; the
     * second argument to removeBookmarkCollection is passed as null.
     */
    private void deleteCollection(BookmarkCollection collection) {
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().showProgressDialog(R.string.dialog_collection_please_wait);
        addRequest(repository.removeBookmarkCollection(collection.id, null)
                .subscribe(result -> this.onCollectionDeleted(collection, (BaseAnswer) result), error -> onDeleteCollectionError((Throwable) error)));
    }

    /**
     * Failure leaves items and the local copy untouched and only reports the error with a toast.
     */
    private void onDeleteCollectionError(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().hideProgressDialog();
        ToastUtils.showError(R.string.msg_error_deleting_folder_release);
    }

    /**
     * The local copy is removed only after the server confirms. The row is removed from the list
     * the adapter shares even when it was the last one, and the empty view then shows.
     */
    private void onCollectionDeleted(BookmarkCollection collection, BaseAnswer answer) {
        getAttachedView().hideProgressDialog();
        // The local repository copy goes first, so it is dropped even when items is null and no
        // row needs removing.
        repository.deleteLocalCollection(collection);
        if (items != null) {
            int index = items.indexOf(collection);
            items.remove(collection);
            updateEmptyView();
            getAttachedView().removeItem(index);
        }

        ToastUtils.showMessage(R.string.msg_folder_removed_release);
        saveState();
    }

    /**
     * Runs through doOnError when loading or applying the saved snapshot fails. The
     * onErrorComplete that follows turns that failure into completion, so initItems still runs
     * with whatever fields are set.
     */
    private void onStateRestoreError(Throwable error) {
        logState("restoration notifications state ERROR: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    /**
     * Terminal error consumer of the restore subscription; it logs and reports in the same way as
     * onStateRestoreError.
     */
    private void onStateRestoreErrorFallback(Throwable error) {
        logState("restoration notifications state ERROR: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    /**
     * userId is read first because loadUserCollections sends it. With a saved-state bundle, the
     * stored snapshot is read from the store and applied on the main thread before initItems; if
     * the store emits nothing, initItems still runs. Without a bundle, the last sync time from
     * settings seeds lastModified and initItems runs at once.
     */
    @Override
    public void attachView(BookmarkListView view, Bundle savedState) {
        super.attachView(view, savedState);
        AppLogger.logDebugWithTag("BOOKMARKS", "attachView position = " + type + "; needLoad = " + needLoad);
        this.userId = getCurrentUserId();
        if (savedState != null) {
            addRequest(loadSavedState().observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable((savedState1) -> restoreState((SavedState) savedState1))
                    .doOnError((error) -> onStateRestoreError(error))
                    .onErrorComplete()
                    .subscribe(this::initItems, (error) -> onStateRestoreErrorFallback(error)));
        } else {
            this.lastModified = this.settings.getLastSyncTime();
            initItems();
        }
    }

    /**
     * Raw Maybe from the store for this presenter's customTag; attachView casts each emission to
     * SavedState.
     */
    private Maybe loadSavedState() {
        return this.stateStore.observeState(this.customTag);
    }

    /**
     * Does nothing when the snapshot has no bundle. A null item list stays null, so initItems will
     * load again. A stored lastModified of 0 falls back to the settings sync time, and needLoad
     * defaults to true. Users are merged into userMap rather than replacing it. The work happens
     * synchronously, on the main thread set by the preceding observeOn, and an already completed
     * Completable is returned.
     */
    private CompletableSource restoreState(SavedState state) {
        if (state.getState() != null) {
            items = state.getItems() == null ? null : new ArrayList<>(state.getItems());
            page = state.getState().getInt("saved_page");
            savedPosition = state.getState().getInt("saved_position_for_result");
            lastModified = state.getState().getLong("saved_last_modified", 0);
            if (lastModified == 0) {
                lastModified = settings.getLastSyncTime();
            }

            selectedPostIds = (HashSet<String>) state.getState().getSerializable("saved_my_selected_post_ids");
            needLoad = state.getState().getBoolean("saved_need_load", true);

            List<UserShort> users = state.getUsers();
            if (users != null) {
                HashMap<String, UserShort> userHashMap = new HashMap<>();
                for (UserShort user : users) {
                    userHashMap.put(user.id, user);
                }
                this.userMap.putAll(userHashMap);
            }
        }

        return Completable.complete();
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.preggie_log_caller_name_Bookmarks);
    }

    /**
     * Dispatches on the request-code strings that this class passes to showFragment. Most branches
     * also require isSuccess and a non-empty result bundle; the edit, recent-collection and
     * delete-and-move branches do not check isSuccess, and the edit branch does not check for an
     * empty bundle either. super.handleFragmentResult runs after every branch.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (result.getRequestCode().equals("REQUEST_CODE_MOVE_BOOKMARKS_TO_COLLECTION") && result.isSuccess() && !result.getResult().isEmpty()) {
            BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_collection_to");
            if (collection != null) {
                applyMovedCollection(collection);
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_CREATE_COLLECTION") && result.isSuccess() && !result.getResult().isEmpty()) {
            final BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_collection");
            addCollection(collection);
        } else if (result.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM") && result.isSuccess()) {
            BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_object");
            int selectedItem = result.getResult().getInt("result_selected_item", -1);
            // The values 2, 3 and 4 are the MenuBottomItem ids set in onCollectionLongClick; 2
            // opens the delete confirmation, and -1, the value when the key is absent, matches no
            // branch.
            if (selectedItem == 2) {
                showCollectionDetails(selectedItem, collection);
            } else if (selectedItem == 3 || selectedItem == 4) {
                handleCollectionMenuAction(selectedItem, collection);
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_SHOW_SUBSCRIPTION") && result.isSuccess() && !result.getResult().isEmpty()) {
            BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_collection");
            // Removes the row only when the returned collection says it is no longer subscribed.
            if (collection != null && !collection.isSubscribe) {
                removeSubscribedCollection(collection);
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_EDIT_COLLECTION")) {
            BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_collection");
            // The collection may be null here; onCollectionUpdated then does nothing.
            onCollectionUpdated(collection, false, null);
        } else if (result.getRequestCode().equals("REQUEST_CODE_SHOW_MY_COLLECTION") && result.isSuccess() && !result.getResult().isEmpty()) {
            BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_collection");
            BookmarkCollection collectionTo = (BookmarkCollection) result.getResult().getSerializable("result_collection_to");
            // A non-null collectionTo sends the update through replaceCollection; otherwise the
            // deleted flag, false when absent, decides between removal and in-place replacement.
            onCollectionUpdated(collection, result.getResult().getBoolean("key_collection_deleted", false), collectionTo);
        } else if (result.getRequestCode().equals("REQUEST_CODE_SHOW_RECENT_BOOKMARK") && result.isSuccess() && !result.getResult().isEmpty()) {
            if (result.getResult().containsKey("result_extra_post")) {
                onPostUpdated((BasePost) result.getResult().getSerializable("result_extra_post"), result.getResult().getBoolean("KEY_DELETED_POST", false));
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_SHOW_RECENT_COLLECTION") && !result.getResult().isEmpty()) {
            final BookmarkCollection originalCollection = (BookmarkCollection) result.getResult().getSerializable("result_collection");
            BookmarkCollection movedToCollection = (BookmarkCollection) result.getResult().getSerializable("result_collection_to");
            HashMap<String, BasePost> movedPosts = (HashMap<String, BasePost>) result.getResult().getSerializable("RESULT_MOVED_BOOKMARKS");
            ArrayList<String> deletedPostIds = result.getResult().getStringArrayList("result_bookmarks_deleted");
            this.onRecentCollectionsChanged(originalCollection,
                    result.getResult().getBoolean("key_collection_deleted", false),
                    movedToCollection, deletedPostIds, movedPosts);
        } else if (result.getRequestCode().equals("REQUEST_CODE_DELETE_COLLECTION_AND_MOVE_BOOKMARKS") && !result.getResult().isEmpty()) {
            BookmarkCollection collection = (BookmarkCollection) result.getResult().getSerializable("result_collection");
            BookmarkCollection movedToCollection = (BookmarkCollection) result.getResult().getSerializable("result_collection_to");
            if (collection != null && movedToCollection != null) {
                this.onCollectionDeletedAndMoved(collection.id, movedToCollection);
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_SEARCH_BOOKMARKS")) {
            if (result.isSuccess() && !result.getResult().isEmpty()) {
                HashMap<String, BookmarkCollection> collectionsChanges =
                        (HashMap<String, BookmarkCollection>) result.getResult().getSerializable("RESULT_DELETED_OR_MOVED_COLLECTIONS");
                ArrayList<String> deletedBookmarkIds = result.getResult().getStringArrayList("result_deleted_bookmarks");
                HashMap<String, BasePost> movedBookmarks =
                        (HashMap<String, BasePost>) result.getResult().getSerializable("result_edited_bookmarks");
                applyChanges(collectionsChanges, deletedBookmarkIds, movedBookmarks);
            }
        }

        super.handleFragmentResult(result);
    }

    /**
     * Public full reload from page 0, ignored while no view is attached.
     */
    @Override
    public void refresh() {
        if (getAttachedView() == null) {
            return;
        }
        refresh(true);
    }

    /**
     * Loads the next page; refresh(false) does the attached-view check.
     */
    @Override
    public void loadMore() {
        refresh(false);
    }

    /**
     * Only post rows toggle; collection rows are ignored. The flag on the post and the id set
     * change together, and the row is rebound with a ChangePayload2 payload. A PostSelectionEvent
     * is then posted on the default EventBus.
     */
    @Override
    public void onItemClickInSelectionMode(int position) {
        if (getAttachedView() == null) {
            return;
        }
        Object item = items.get(position);
        if (!(item instanceof BasePost)) {
            return;
        }
        BasePost post = (BasePost) item;
        post.isSelected = !post.isSelected;
        if (post.isSelected) {
            selectedPostIds.add(post.id);
        } else {
            selectedPostIds.remove(post.id);
        }

        getAttachedView().notifyItemChangedWithPayload(position, new ChangePayload2());
        saveState();
        EventBus.getDefault().post(new PostSelectionEvent(post));
    }

    /**
     * Unsubscribes from a subscribed collection; success removes its row through
     * onCollectionRemoved, and failure is only printed.
     */
    @Override
    public void onDeleteCollectionConfirmed(BookmarkCollection collection) {
        if (getAttachedView() == null) {
            return;
        }
        addRequest(repository.unsubscribeToBookmarkCollection(collection.id)
                .subscribe(result -> onCollectionRemoved(collection, (BaseAnswer) result), error -> printError((Throwable) error)));
    }

    private static void printError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Removes every selected post from bookmarks. The progress dialog shown here is hidden by both
     * callbacks.
     */
    @Override
    public void onDeleteDialogConfirmed() {
        getAttachedView().showProgressDialog(R.string.dialog_collection_please_wait);
        repository.removePostsFromBookmarks(selectedPostIds)
                .subscribe(result -> onBookmarksDeleted((BaseAnswer) result), error -> onDeleteBookmarksError((Throwable) error));
    }

    @Override
    public void onDeleteCollectionClick(BookmarkCollection collection) {
        if (collection != null) {
            deleteCollection(collection);
        }
    }

    /**
     * Opens the move screen for a whole collection; its answer comes back under the
     * delete-and-move code and reaches onCollectionDeletedAndMoved.
     */
    @Override
    public void onEditCollectionClick(BookmarkCollection collection) {
        if (collection != null) {
            showFragment(BookmarkMoveFragment.newCollectionInstance(collection), "REQUEST_CODE_DELETE_COLLECTION_AND_MOVE_BOOKMARKS");
        }
    }

    /**
     * Opens the owner's profile, or does nothing when no owner was resolved.
     */
    @Override
    public void onCollectionClick(BookmarkCollection collection) {
        if (collection.owner == null) {
            return;
        }
        openProfile(collection.owner);
    }

    /**
     * The local items shadows the field. Type 2 gets a single entry with id 2, type 1 gets entries
     * 3 and 4, and type 0 opens an empty menu. The chosen id returns as result_selected_item under
     * the bottom-menu code.
     */
    @Override
    public void onCollectionLongClick(BookmarkCollection collection) {
        if (collection == null) {
            return;
        }

        ArrayList<MenuBottomItem> items = new ArrayList<>();
        if (type == 2) {
            items.add(new MenuBottomItem(AppResources.getString(R.string.subscriptions_delete), R.drawable.ic_trash_outline, 2));
        } else if (type == 1) {
            items.add(new MenuBottomItem(AppResources.getString(R.string.dialog_title_delete_folder), R.drawable.ic_menu_delete_24dp, 3));
            items.add(new MenuBottomItem(AppResources.getString(R.string.collection_options), R.drawable.ic_menu_options_24dp, R.color.text_color_100, 4));
        }

        showFragment(MenuFragment.newInstance(null, items, collection), "REQUEST_CODE_MENU_BOTTOM");
    }

    /**
     * The flag is read by initItems; when state is restored, the saved value overrides it.
     */
    @Override
    public void setNeedLoad(boolean loadOnStart) {
        this.needLoad = loadOnStart;
    }

    /**
     * Restored rows are shown at once, while a null list triggers a load only when needLoad is
     * set. Restoration is then allowed on the view, a snapshot is saved even if nothing changed,
     * and pending fragment results are loaded last, once items is set or a load has started.
     */
    private void initItems() {
        if (items == null) {
            if (needLoad) {
                refresh();
            }
        } else {
            updateEmptyView();
            getAttachedView().setItems(items);
        }
        getAttachedView().allowStateRestoration();
        saveState();
        loadFragmentResults();
    }

    /**
     * A first load shows the swipe and footer indicators and rewinds page to 0; a later page shows
     * only the loading state. Only type 0 sends a cursor.
     */
    private void refresh(boolean isFirstLoad) {
        if (getAttachedView() == null) {
            return;
        }

        String lastPostId = null;
        if (isFirstLoad) {
            getAttachedView().setSwipeAnimationVisible(true);
            getAttachedView().showLoadingMore();
            page = 0;
        } else {
            if (type == 0 && items != null && !items.isEmpty()) {
                // Takes the id of the last row as the cursor and expects that row to be a post.
                // For example, with rows p1 to p20, the request carries p20's id together with the
                // current page.
                lastPostId = ((BasePost) items.get(items.size() - 1)).id;
            }
            getAttachedView().setLoading(true);
        }

        switch (type) {
            case 0:
                loadCollectionPosts(lastPostId);
                break;
            case 1:
                loadUserCollections();
                break;
            case 2:
                loadSubscriptions();
        }
    }

    /**
     * Out-of-range positions and a null list are ignored. The target screen depends on both type
     * and the row's class; the boolean passed to newDetailsInstance is false for the user's own
     * collections and true for subscriptions.
     */
    @Override
    public void onItemClick(int position) {
        if (position < 0 || items == null || items.size() <= position) {
            return;
        }
        savedPosition = position;
        Object selectedObject = items.get(position);
        if (type == 0 && selectedObject instanceof BasePost) {
            showFragment(PostCommentsFragment.newPostInstance((BasePost) selectedObject, PostCommentsView.FocusTarget.POST, false), "REQUEST_CODE_SHOW_RECENT_BOOKMARK");
        } else if (type == 1 && selectedObject instanceof BookmarkCollection) {
            showFragment(BookmarkIntents.newDetailsInstance((BookmarkCollection) selectedObject, false), "REQUEST_CODE_SHOW_MY_COLLECTION");
        } else if (type == 2 && selectedObject instanceof BookmarkCollection) {
            showFragment(BookmarkIntents.newDetailsInstance((BookmarkCollection) selectedObject, true), "REQUEST_CODE_SHOW_SUBSCRIPTION");
        }
    }

    /**
     * Selection mode is only honoured in posts mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MultiSelectModeEvent event) {
        if (this.type == 0) {
            setSelectionMode(event.enabled);
        }
    }

    /**
     * The refresh-enabled state follows the selection flag. Turning the mode on changes nothing
     * else and saves nothing.
     */
    public void setSelectionMode(boolean enabled) {
        if (getAttachedView() == null) {
            return;
        }
        this.selectionMode = enabled;
        getAttachedView().setRefreshEnabled(enabled);
        // Leaving selection mode clears post flags and selectedPostIds and refreshes their rows.
        if (!enabled) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    Object item = items.get(i);
                    if (item instanceof BasePost) {
                        BasePost post = (BasePost) item;
                        if (post.isSelected) {
                            post.isSelected = false;
                            getAttachedView().notifyItemChangedWithPayload(i, new ChangePayload2());
                        }
                    }
                }
            }
            selectedPostIds.clear();
            saveState();
        }
    }

    /**
     * Finds the first post with the same id and either replaces it in place or removes it, saving
     * and stopping at that match; when nothing matches, nothing is saved. items must be non-null.
     */
    public void onPostUpdated(BasePost post, boolean isDeleted) {
        if (post == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof BasePost) {
                BasePost oldPost = (BasePost) item;
                if (TextUtils.equals(post.id, oldPost.id)) {
                    if (!isDeleted) {
                        items.set(i, post);
                        if (getAttachedView() != null) {
                            getAttachedView().onItemRangeChanged(i, 1);
                        }
                    } else {
                        items.remove(i);
                        if (getAttachedView() != null) {
                            getAttachedView().removeItem(i);
                        }
                        updateEmptyView();
                    }
                    saveState();
                    return;
                }
            }
        }
    }

    /**
     * Action 4 shows the collection options and action 3 opens the edit screen; any other value,
     * and a null collection, are ignored.
     */
    public void handleCollectionMenuAction(int action, BookmarkCollection object) {
        if (object == null) {
            return;
        }
        if (action == 4) {
            getAttachedView().showCollectionOptions(object);
        } else if (action == 3) {
            openEditCollection(object);
        }
    }

    /**
     * Shows the delete confirmation for the collection; with no view or no collection it does
     * nothing.
     */
    public void showCollectionDetails(int selected, BookmarkCollection collection) {
        if (getAttachedView() == null || collection == null) {
            return;
        }
        getAttachedView().showDeleteCollectionDialog(collection);
    }

    private void openEditCollection(BookmarkCollection collection) {
        showFragment(CollectionEditFragment.newEditInstance(collection), "REQUEST_CODE_EDIT_COLLECTION");
    }

    /**
     * In collections mode, opens the create form; its result comes back under the create code and
     * reaches addCollection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditEvent event) {
        if (type == 1) {
            showFragment(CollectionEditFragment.newCreateInstance(), "REQUEST_CODE_CREATE_COLLECTION");
        }
    }

    /**
     * When a target collection is given, the original row is dropped and the target repositioned
     * by replaceCollection. Otherwise the first row with the same id is removed or replaced in
     * place and the state is saved; a null collection or null items does nothing.
     */
    public void onCollectionUpdated(BookmarkCollection collection, boolean isDeleted, BookmarkCollection newCollection) {
        if (collection != null && newCollection != null) {
            replaceCollection(collection.id, newCollection);
        } else if (collection != null && items != null) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BookmarkCollection) {
                    BookmarkCollection itemCollection = (BookmarkCollection) item;
                    if (TextUtils.equals(itemCollection.id, collection.id)) {

                        if (isDeleted) {
                            items.remove(i);
                            getAttachedView().removeItem(i);
                            updateEmptyView();
                        } else {
                            items.set(i, collection);
                            getAttachedView().onItemRangeChanged(i, 1);
                        }

                        saveState();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Both ids must be present; otherwise nothing changes.
     */
    public void onCollectionDeletedAndMoved(String deletedCollectionId, BookmarkCollection collection) {
        if (deletedCollectionId == null || collection == null) {
            return;
        }
        replaceCollection(deletedCollectionId, collection);
    }

    /**
     * Removes the first row with the deleted id, then positions the target. A non-default target
     * is searched from index 1 onward, because index 0 holds the default collection in the order
     * addCollection keeps. If it sits at 1 it is replaced in place; otherwise it moves to 1. For
     * example, a target at 4 is removed there and reinserted at 1, shifting rows 1 to 3 down to 2
     * to 4. When no match is found nothing is inserted. The toast and the save happen in every
     * case.
     */
    private void replaceCollection(String deletedCollectionId, BookmarkCollection movedToCollection) {
        if (getAttachedView() == null) {
            return;
        }
        //удаляем
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof BookmarkCollection && TextUtils.equals(((BookmarkCollection) object).id, deletedCollectionId)) {
                items.remove(i);
                getAttachedView().removeItem(i);
                updateEmptyView();
                break;
            }
        }
        //заменяем
        if (!movedToCollection.isDefault) {
            for (int i = 1; i < items.size(); i++) {
                Object object = items.get(i);
                if (object instanceof BookmarkCollection && TextUtils.equals(movedToCollection.id, ((BookmarkCollection) object).id)) {
                    if (i == 1) {
                        items.set(1, movedToCollection);
                        getAttachedView().onItemRangeChanged(1, 1);
                    } else {
                        items.remove(i);
                        getAttachedView().removeItem(i);
                        items.add(1, movedToCollection);
                        getAttachedView().onItemRangeInserted(1, 1);
                    }
                    break;
                }
            }
        } else {
            // A default target overwrites row 0, relying on the default collection being the first
            // row.
            items.set(0, movedToCollection);
            getAttachedView().onItemRangeChanged(0, 1);
        }
        ToastUtils.showMessage(R.string.msg_folder_removed_release);
        saveState();
    }

    /**
     * Returns true for every type except 1.
     */
    @Override
    public boolean isCollectionOwner() {
        return type != 1;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Removes the first collection row whose id matches, then saves and stops; with no match
     * nothing is saved.
     */
    public void removeSubscribedCollection(BookmarkCollection collection) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof BookmarkCollection && TextUtils.equals(((BookmarkCollection) object).id, collection.id)) {
                items.remove(i);
                getAttachedView().removeItem(i);
                updateEmptyView();
                saveState();
                return;
            }
        }
    }

    /**
     * For each selected id, the first post with that id gets the new collection object and its row
     * is rebound. The state is saved after every match, so the work grows with the number of
     * selected ids times the number of rows.
     */
    public void applyMovedCollection(BookmarkCollection collection) {
        if (getAttachedView() == null) {
            return;
        }
        for (String postId : selectedPostIds) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BasePost) {
                    BasePost post = (BasePost) item;
                    if (TextUtils.equals(postId, post.id)) {
                        post.collection = collection;
                        getAttachedView().notifyItemChangedWithPayload(i, null);
                        saveState();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The new collection goes to index 0, or to index 1 when the first row is the default
     * collection, so the default stays on top. For example, [default, A] becomes [default, new, A]
     * with an insert reported at 1.
     */
    public void addCollection(BookmarkCollection collection) {
        if (collection != null) {
            int index = 0;
            // Items must already be non-null here.
            if (!items.isEmpty()) {
                Object firstItem = items.get(0);
                if (firstItem instanceof BookmarkCollection && ((BookmarkCollection) firstItem).isDefault) {
                    index = 1;
                }
            }

            items.add(index, collection);
            // After the insertion, so a list that was empty loses its empty view.
            updateEmptyView();
            getAttachedView().onItemRangeInserted(index, 1);
            if (index == 1) {
                // When inserting below the default row, that row at index 0 is also rebound with a
                // null payload.
                getAttachedView().notifyItemChangedWithPayload(index - 1, null);
            }

            saveState();
        }
    }

    /**
     * In posts mode, opens the search screen; its result comes back under the search code and
     * reaches applyChanges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateCollectionEvent event) {
        if (type == 0) {
            showFragment(SearchFragment.newInstance(), "REQUEST_CODE_SEARCH_BOOKMARKS");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareEvent event) {
        // With exactly one selection, the loop finds that post so its current collection can go to
        // the move screen. With two or more, the shorter overload is used. With none, nothing
        // opens.
        if (selectedPostIds.size() == 1) {
            if (items == null) {
                return;
            }
            for (Object item : items) {
                if (item instanceof BasePost) {
                    BasePost post = (BasePost) item;
                    if (selectedPostIds.contains(post.id)) {
                        showFragment(
                                BookmarkMoveFragment.newInstance(new ArrayList<>(selectedPostIds), true, post.collection, false),
                                "REQUEST_CODE_MOVE_BOOKMARKS_TO_COLLECTION"
                        );
                        break;
                    }
                }
            }
        } else if (selectedPostIds.size() > 1) {
            showFragment(BookmarkMoveFragment.newInstance(new ArrayList<>(selectedPostIds), false), "REQUEST_CODE_MOVE_BOOKMARKS_TO_COLLECTION");
        }
    }

    /**
     * In selection mode this toggles the row. Otherwise it opens the details of the post's
     * collection, and a non-post row or a post with no collection does nothing.
     */
    @Override
    public void onExtensionAction(int position) {
        if (selectionMode) {
            onItemClickInSelectionMode(position);
        } else {
            Object item = items.get(position);
            BookmarkCollection collection = item instanceof BasePost ? ((BasePost) item).collection : null;
            if (collection == null) {
                return;
            }
            showFragment(BookmarkIntents.newDetailsInstance(collection, false), "REQUEST_CODE_SHOW_RECENT_COLLECTION");
        }
    }

    /**
     * Mirrors onExtensionAction, except that it opens the profile of the post's owner.
     */
    @Override
    public void onExtensionMenuClick(int position) {
        if (selectionMode) {
            onItemClickInSelectionMode(position);
        } else {
            Object item = items.get(position);
            UserShort owner = item instanceof BasePost ? ((BasePost) item).owner : null;
            if (owner == null) {
                return;
            }
            openProfile(owner);
        }
    }

    /**
     * The confirmation appears only when something is selected; confirming it leads to
     * onDeleteDialogConfirmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteEvent event) {
        if (selectedPostIds == null || selectedPostIds.isEmpty()) {
            return;
        }
        getAttachedView().showDeleteDialog();
    }

    /**
     * Type 1 loader. It sends the userId read in attachView and passes the result to
     * onSubscriptionsLoaded, which handles pages of collections for this mode.
     */
    private void loadUserCollections() {
        addRequest(repository.getUserBookmarkCollections(userId, page, 20)
                .subscribeOn(Schedulers.computation())
                .map(answer -> fillCollectionOwners((AnswerBookmarks) answer))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSubscriptionsLoaded((AnswerBookmarks) result), error -> onCollectionsError((Throwable) error)));
    }

    /**
     * selectedPostIds is left intact on failure, so the same selection can be deleted again.
     */
    private void onDeleteBookmarksError(Throwable error) {
        handleErrorMessage(error);
        getAttachedView().hideProgressDialog();
        error.printStackTrace();
    }

    /**
     * The toast is shown even when no view is attached. For each selected id, the first matching
     * post is removed and its row reported.
     */
    private void onBookmarksDeleted(BaseAnswer answer) {
        ToastUtils.showMessage(R.string.msg_folder_removed_release);
        if (getAttachedView() == null) {
            return;
        }

        for (String postId : selectedPostIds) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BasePost && TextUtils.equals(postId, ((BasePost) item).id)) {
                    items.remove(i);
                    getAttachedView().removeItem(i);
                    updateEmptyView();
                    break;
                }
            }
        }

        selectedPostIds.clear();
        saveState();
        // The selection is cleared and saved before an ExitSelectModeEvent is posted, and the
        // progress dialog is hidden last.
        EventBus.getDefault().post(new ExitSelectModeEvent());
        getAttachedView().hideProgressDialog();
    }

    /**
     * Converts a single-collection outcome into the map form that applyChanges takes. With no
     * original, or with neither a deletion nor a target, only post deletions and edits apply.
     * Otherwise the original id maps to the target, and the target is null when the collection was
     * deleted; for example, {orig: null} makes applyChanges drop every post of orig.
     */
    public void onRecentCollectionsChanged(BookmarkCollection originalCollection, boolean isDeleted, BookmarkCollection movedToCollection,
            ArrayList<String> deletedPostIds, HashMap<String, BasePost> movedPosts) {
        if (originalCollection == null || (!isDeleted && movedToCollection == null)) {
            applyChanges(null, deletedPostIds, movedPosts);
        } else {
            HashMap<String, BookmarkCollection> movedCollection = new HashMap<>();
            movedCollection.put(originalCollection.id, movedToCollection);

            applyChanges(movedCollection, deletedPostIds, movedPosts);
        }
    }

    /**
     * Returns early when items is null, no view is attached, or all three inputs are null or
     * empty. The remaining nulls become empty containers so the loop can query them without
     * checks. Non-post rows are skipped but still advance index.
     */
    public void applyChanges(HashMap<String, BookmarkCollection> movedOrDeletedCollection, ArrayList<String> deletedPostIds,
            HashMap<String, BasePost> editedPosts) {
        if (items == null) {
            return;
        }

        if (getAttachedView() == null
                || ((movedOrDeletedCollection == null || movedOrDeletedCollection.isEmpty())
                && (deletedPostIds == null || deletedPostIds.isEmpty())
                && (editedPosts == null || editedPosts.isEmpty()))
        ) {
            return;
        }

        if (movedOrDeletedCollection == null) {
            movedOrDeletedCollection = new HashMap<>();
        }

        if (deletedPostIds == null) {
            deletedPostIds = new ArrayList<>();
        }

        if (editedPosts == null) {
            editedPosts = new HashMap<>();
        }

        int index = 0;
        // Walks the list once with a ListIterator so removals do not skip rows, while index tracks
        // the adapter position. For example, deleting p2 from [p1, p2, p3]: p1 is at 0; p2 is
        // removed at 1 and index stays at 1; p3 is then reported at 1, which is now its position.
        for (ListIterator<Object> iter = items.listIterator(); iter.hasNext(); ) {
            Object object = iter.next();
            if (object instanceof BasePost) {
                BasePost post = (BasePost) object;
                if (deletedPostIds.contains(post.id)) {
                    iter.remove();
                    getAttachedView().removeItem(index);
                    updateEmptyView();
                    // Offsets the increment at the end of the loop, because the next row has moved
                    // into this position.
                    index--;
                } else if (!movedOrDeletedCollection.containsKey(post.collectionId)) {
                    // Posts whose collection is unaffected only take the content and images of the
                    // edited copy; the row is rebound even when the map holds a null copy.
                    if (editedPosts.containsKey(post.id)) {
                        BasePost newPost = editedPosts.get(post.id);
                        if (newPost != null) {
                            post.content = newPost.content;
                            post.images = newPost.images;
                        }
                        getAttachedView().notifyItemChangedWithPayload(index, null);
                    }
                } else {
                    // a null target collection means the post's collection was deleted
                    BookmarkCollection newCollection = movedOrDeletedCollection.get(post.collectionId);
                    // For a moved collection, the edited copy, when present, replaces the row
                    // object itself. It is then pointed at the new collection by both id and
                    // object and written back with iter.set.
                    if (newCollection != null) {
                        if (editedPosts.containsKey(post.id)) {
                            BasePost newPost = editedPosts.get(post.id);
                            if (newPost != null) {
                                post = newPost;
                            }
                        }
                        post.collectionId = newCollection.id;
                        post.collection = newCollection;
                        iter.set(post);
                        getAttachedView().notifyItemChangedWithPayload(index, null);
                    } else {
                        iter.remove();
                        getAttachedView().removeItem(index);
                        updateEmptyView();
                        index--;
                    }
                }
            }
            // Runs for every row, including removed ones, where the earlier decrement cancels it.
            index++;
        }

        saveState();
    }
}
