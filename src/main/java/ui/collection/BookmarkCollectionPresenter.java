/*
 * Drives a screen that shows one bookmark collection as a list: a header entry for the collection
 * itself, followed by its bookmarked posts. Pages of posts come from the collection repository,
 * get shaped on a computation thread and are applied to the list on the main thread. The user can
 * select posts, delete them or move them to another collection, edit, delete, share or subscribe
 * to the collection, and each change is applied locally first or on success. After each change of
 * list, selection or paging state, the state is written to the saved-state store under the base
 * class's customTag. bindView reads it back before initItems runs, and getResult hands deletions,
 * moves and the final collection to the caller.
 */
package ui.collection;

import menu.MenuFragment;

import io.reactivex.rxjava3.core.Maybe;

import app.userlist2.UserRowPayloads.ChangePayload2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import com.dorriren.preggie.R;
import app.contract.AnalyticsTracker;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.ShareRepository;
import app.contract.UserRepository;
import app.bookmark.move.BookmarkMoveFragment;
import app.error.ErrorViewBuilder;
import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsView;

import reactive.RxSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;

import app.collection.edit.CollectionEditFragment;
import app.helpers.ClipboardUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarkCollectionPosts;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Once loaded, items holds the BookmarkCollection at index 0 followed by BasePost entries, and
 * view positions match these indexes one to one, so every removal here edits items and the view at
 * the same index.
 */
public class BookmarkCollectionPresenter extends BasePresenter<BookmarkCollectionView>
        implements CollectionPresenterContract {

    /**
     * Page size sent with every getCollectionPosts request; a page with no posts ends endless
     * loading.
     */
    private static final int PAGE_SIZE = 20;
    private final SavedStateStore savedStateStore;
    private final ShareRepository linkShareHelper;
    /**
     * Users gathered from every loaded page and from restored state, merged with putAll so later
     * pages add to earlier ones; used to attach the owner to the collection header.
     */
    private final HashMap<String, UserShort> usersById = new HashMap<>();

    private final CollectionRepository collectionRepository;
    private final AnalyticsTracker analytics;

    //attached data
    private boolean isPreview;
    private String collectionId;
    private String ownerId;
    private String ownerLogin;
    private boolean isMultiselectMode;
    /**
     * Ids of posts whose isSelected flag is set; kept in step with the flags by
     * togglePostSelection and emptied after a delete, a move or clearSelection.
     */
    private HashSet<String> selectedPostIds = new HashSet<>();
    /**
     * Index of the next page to request; 0 means the next response replaces the list, and
     * onBookmarksLoaded increments it after each successful response.
     */
    private int page = 0;

    private ArrayList<Object> items;
    /**
     * Post id to post, for posts moved to another collection and for posts edited in place in
     * onPostUpdated; handed to the caller by getResult.
     */
    private HashMap<String, BasePost> movedBookmarks = new HashMap<>();
    /**
     * Ids of posts removed from this collection, handed to the caller by getResult.
     */
    private ArrayList<String> deletedBookmarks = new ArrayList<>();
    private BookmarkCollection collection;
    /**
     * Target collection chosen when the collection is deleted with its bookmarks moved; stays null
     * otherwise.
     */
    private BookmarkCollection movedToCollection;
    private boolean collectionDeleted = false;
    /**
     * Null until onTabSelected first runs; true while a tab other than position 0 is selected.
     */
    private Boolean tabSelected;

    public BookmarkCollectionPresenter(CollectionRepository collectionRepository,
                                       DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                       AnalyticsTracker analyticsTracker, ShareRepository linkShareHelper,
                                       DimensionUtils dimensionUtils, SavedStateStore savedStateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.collectionRepository = collectionRepository;
        this.analytics = analyticsTracker;
        this.linkShareHelper = linkShareHelper;
        this.savedStateStore = savedStateStore;
    }

    /**
     * Success handler of the unsubscribe request; the flag and subscriber count were already
     * changed before the request was sent.
     */
    private void onUnsubscribed(BaseAnswer answer) {
        navigator.showMessage(R.string.add_bookmarks_to_collection_success_message);
        saveState();
    }

    private boolean onEnterSelectionMenuItem(MenuItem item) {
        enterMultiselectMode();
        return true;
    }


    private boolean onShareMenuItem(MenuItem item) {
        shareCollection();
        return true;
    }

    /**
     * Error handler of the unsubscribe request: restores the flag saved before the change on the
     * captured collection and adds back the one subscriber taken off up front.
     */
    private void revertSubscribe(BookmarkCollection collection, boolean isSubscribed, Throwable throwable) {
        throwable.printStackTrace();
        collection.isSubscribe = isSubscribed;
        this.collection.subscribersCount = this.collection.subscribersCount + 1;
    }

    /**
     * Success handler of the bulk delete. For each selected id it scans items for the first
     * matching post and removes it from both the list and the view at that index before the next
     * id is searched, so positions stay aligned.
     */
    private void onSelectedBookmarksDeleted(BaseAnswer answer) {
        navigator.showMessage(R.string.add_bookmarks_to_collection_success_message);

        // restoreState can leave this list null when the saved bundle lacks the key.
        if (deletedBookmarks == null) {
            deletedBookmarks = new ArrayList<>();
        }
        deletedBookmarks.addAll(selectedPostIds);
        for (String selectedPostId : selectedPostIds) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BasePost && TextUtils.equals(selectedPostId, ((BasePost) item).id)) {
                    items.remove(i);
                    getAttachedView().removeItem(i);
                    break;
                }
            }
        }
        // The count is clamped at zero, for example 3 bookmarks with 5 posts deleted gives 3 - 5 =
        // -2, stored as 0.
        collection.bookmarksCount = collection.bookmarksCount - selectedPostIds.size();
        collection.bookmarksCount = Math.max(collection.bookmarksCount, 0);
        updateErrorView();
        // Position 0 is the header, refreshed so it shows the new bookmark count.
        getAttachedView().notifyItemChanged(0, null);
        getAttachedView().hideProgressDialog();
        // Clearing the set and then pushing size 0 to the view disables the selection actions;
        // multiselect mode itself stays on.
        selectedPostIds.clear();
        getAttachedView().setSelectedCount(selectedPostIds.size());
        getAttachedView().setSelectionActionsEnabled(selectedPostIds.size() > 0);
        saveState();
    }

    private void onBookmarksDeleteError(Throwable throwable) {
        handleErrorMessage(throwable);
        getAttachedView().hideProgressDialog();
        throwable.printStackTrace();
    }

    private void onClearSelectionClick(View view) {
        clearSelection();
    }

    private boolean onSelectionActionsMenuItem(MenuItem item) {
        showSelectionActions();
        return true;
    }

    private boolean onMoveMenuItem(MenuItem item) {
        openMoveDialog();
        return true;
    }

    /**
     * Snapshots state for restoration: items and users are copied into new lists, so later list
     * edits don't change the saved lists, though the elements are shared. The header travels as
     * items[0], which initItems casts back. The bundle keys must match the ones restoreState
     * reads.
     */
    private void saveState() {
        ArrayList<Object> savedItems = items != null ? new ArrayList<>(items) : null;
        ArrayList<UserShort> users = usersById != null
                ? new ArrayList<>(usersById.values())
                : null;
        Bundle state = new Bundle();
        state.putStringArrayList("saved_deleted_bookmarks", deletedBookmarks);
        state.putSerializable("SAVED_MOVED_BOOKMARKS", movedBookmarks);
        state.putSerializable("saved_selected_post_ids", selectedPostIds);
        state.putBoolean("saved_is_multiselect_mode_enabled", isMultiselectMode);
        state.putInt("saved_page", page);

        savedStateStore.saveState(new SavedState(customTag, System.currentTimeMillis(),
                savedItems, null, users, state));
    }

    private boolean onBottomMenuItem(MenuItem item) {
        showBottomMenu();
        return true;
    }

    private void sendShareAnalytics(String collectionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "collection");
        params.put("object_id", collectionId);
        analytics.sendUIActionToAnalytics("SHARE_OUT", params);
    }

    private boolean onMoreMenuItem(MenuItem item) {
        showBottomMenu();
        return true;
    }

    /**
     * Returns early when the mode is unchanged, so repeated calls cause no view updates; the field
     * is set before updateActionBar because the toolbar reads it.
     */
    private void setMultiselectMode(boolean isEnabled) {
        if (isMultiselectMode == isEnabled) return;

        isMultiselectMode = isEnabled;
        getAttachedView().setSelectionModeEnabled(isEnabled);
        updateActionBar();
        getAttachedView().onMultiselectModeChanged(isMultiselectMode);
    }

    /**
     * Two or more items means the header plus at least one post. For example, items holding only
     * the collection shows the empty view, with a different message and title for the owner than
     * for other users.
     */
    private void updateErrorView() {
        if (items != null && items.size() >= 2) {
            getAttachedView().hideErrorView();
        } else {
            // A page without a collection leaves collection null; the owner id known so far is used then.
            boolean isOwner = TextUtils.equals(collection != null ? collection.ownerId : ownerId, userRepository.getCurrentUserId());
            ErrorViewBuilder errorViewBuilder = ErrorViewBuilder.builder()
                    .setIllustrationRes(R.drawable.illustration_default_feed_empty)
                    .setMessageRes(isOwner
                            ? R.string.place_true_content_message
                            : R.string.place_empty_content_message)
                    .setTitleRes(isOwner
                            ? R.string.place_true_content_title
                            : R.string.place_empty_content_title);
            getAttachedView().showErrorView(errorViewBuilder);
        }
    }

    /**
     * Reads the state written by saveState under the same customTag.
     */
    private Maybe loadSavedState() {
        return savedStateStore.observeState(customTag);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Applies a shaped page on the main thread; buildPostsPair has already replaced null lists, so
     * answer.collections can be iterated without checks.
     */
    private void onBookmarksLoaded(Pair<AnswerBookmarkCollectionPosts, Map<String, UserShort>> data) {
        Map<String, UserShort> usersById = data.second;
        AnswerBookmarkCollectionPosts answer = data.first;
        this.usersById.putAll(usersById);

        // Owner details are resolved only while ownerLogin is empty; if the owner is missing from
        // this page's users, ownerLogin stays empty and the next page tries again. The analytics
        // call is made here because sendScreenNameToAnalytics returns early while ownerId is
        // empty.
        if (TextUtils.isEmpty(ownerLogin) && !answer.collections.isEmpty()) {
            ownerId = answer.collections.get(0).ownerId;
            UserShort user = usersById.get(ownerId);
            if (user != null) {
                ownerLogin = user.getLogin();
                sendScreenNameToAnalytics();
            }
        }

        List<BasePost> bookmarks = answer.posts;

        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }

        // On the first page the list is rebuilt as header plus posts, but only when the response
        // carries a collection; otherwise items keeps its old contents and is still handed to the
        // view.
        if (page == 0) {
            collection = null;
            if (answer.collections != null && !answer.collections.isEmpty()) {
                collection = answer.collections.get(0);
                collectionId = collection.id;
            }
            if (collection != null) {
                collection.owner = this.usersById.get(collection.ownerId);
                items.clear();
                items.add(collection);
                items.addAll(bookmarks);
            }

            getAttachedView().setItems(items);
        } else {
            // Later pages append: with 21 items (header plus 20 posts) and 20 new posts, the view
            // is told of 20 insertions starting at position 21.
            int startPosition = items.size();
            items.addAll(bookmarks);
            getAttachedView().notifyItemsInserted(startPosition, bookmarks.size());
        }

        getAttachedView().setLoadMoreProgressVisible(false);
        // Endless loading turns off as soon as a page returns no posts.
        getAttachedView().setEndlessModeEnabled(!bookmarks.isEmpty());
        updateErrorView();
        getAttachedView().setSwipeAnimationVisible(false);
        page++;
        saveState();
    }

    /**
     * Runs on the computation scheduler. It replaces null lists with empty ones, indexes users and
     * groups by id, and attaches owners (only where missing) and groups to posts. It also
     * precomputes contentFormattedNewLine with line breaks turned into spaces, so "a\nb" becomes
     * "a b". The user map is returned alongside for merging into usersById.
     */
    private Pair<AnswerBookmarkCollectionPosts, Map<String, UserShort>> buildPostsPair(AnswerBookmarkCollectionPosts answer) {
        if (answer.posts == null) answer.posts = new ArrayList<>();
        if (answer.users == null) answer.users = new ArrayList<>();
        if (answer.groups == null) answer.groups = new ArrayList<>();
        if (answer.collections == null) answer.collections = new ArrayList<>();
        Map<String, UserShort> usersById = new HashMap<>();
        for (UserShort user : answer.users) {
            usersById.put(user.id, user);
        }
        Map<String, Group> groupsById = new HashMap<>();
        for (Group group : answer.groups) {
            groupsById.put(group.id, group);
        }
        for (BasePost post : answer.posts) {
            if (post.owner == null) post.owner = usersById.get(post.ownerId);
            if (!TextUtils.isEmpty(post.groupId)) post.group = groupsById.get(post.groupId);
            post.contentFormattedNewLine = post.content == null ? null : post.content.replace("\n", " ");
        }

        return new Pair<>(answer, usersById);
    }

    /**
     * Rebuilds the toolbar from current state and does nothing until the collection is known. The
     * owner in multiselect mode gets a clear-selection icon, a count-based plural title and two
     * actions enabled only while something is selected. The owner otherwise gets a tab-dependent
     * title, and other users get share and more actions.
     */
    private void updateActionBar() {
        if (collection == null) return;

        boolean isOwner = TextUtils.equals(userRepository.getCurrentUserId(), collection.ownerId);
        boolean isDefaultCollection = collection.isDefault;

        int navigationIconRes = R.drawable.ic_back_chevron;
        View.OnClickListener navigationListener = this::onBackClick;
        // Green text only for the owner in multiselect mode.
        int textColorRes = isOwner && isMultiselectMode
                ? R.color.color_green_leaf
                : R.color.color_gunsmoke;
        int textColor = appResources.getColor(textColorRes);
        String title = appResources.getString(R.string.collection_title_selection_social_status);
        String subTitle = null;
        ArrayList<MenuItemModel> menuItems = new ArrayList<>();

        // A null tabSelected counts as tab 0.
        int selectedTab = tabSelected != null && tabSelected ? 1 : 0;

        MenuItemModel firstAction = null;
        MenuItemModel secondAction = null;

        if (isOwner) {
            if (isMultiselectMode) {
                navigationIconRes = R.drawable.ic_clear_selection;
                navigationListener = this::onClearSelectionClick;
                title = appResources.getPluralString(R.plurals.selected_collection_name, selectedPostIds.size());
                firstAction = new MenuItemModel(R.drawable.ic_selection_actions, selectedPostIds.size() > 0, true, this::onSelectionActionsMenuItem);
                secondAction = new MenuItemModel(R.drawable.ic_move_to_nest, selectedPostIds.size() > 0, true, this::onMoveMenuItem);
            } else {
                if (selectedTab != 0) {
                    if (collection.isDefault) {
                        title = appResources.getString(R.string.no_collection_collection_name);
                    } else if (!TextUtils.isEmpty(collection.title)) {
                        title = collection.title;
                    } else {
                        // A non-default collection with an empty title shows no title on the
                        // second tab.
                        title = null;
                    }
                    subTitle = appResources.getString(collection.isPublic
                            ? R.string.public_collection_info
                            : R.string.private_collection_info);
                } else {
                    subTitle = null;
                }
                // Selection is offered only when the list holds at least one post besides the
                // header.
                firstAction = items != null && items.size() > 1
                        ? new MenuItemModel(R.drawable.ic_navbar_selection, true, true, this::onEnterSelectionMenuItem)
                        : null;
                // The default collection gets no actions menu, so it can't be edited or deleted
                // from here.
                secondAction = !isDefaultCollection ? new MenuItemModel(R.drawable.ic_actions_menu, true, true, this::onBottomMenuItem) : null;
            }
        } else {
            if (selectedTab != 0 && !TextUtils.isEmpty(collection.title)) {
                title = collection.title;
            } else if (isPreview) {
                title = appResources.getString(R.string.topic_subscribe);
            }
            if (collection.owner != null) {
                subTitle = "@" + collection.owner.login;
            }
            firstAction = new MenuItemModel(R.drawable.ic_share, true, true, this::onShareMenuItem);
            secondAction = new MenuItemModel(R.drawable.ic_actions_menu, true, true, this::onMoreMenuItem);
        }
        if (firstAction != null) {
            menuItems.add(firstAction);
        }
        if (secondAction != null) {
            menuItems.add(secondAction);
        }
        getAttachedView().setupToolbar(navigationIconRes, navigationListener, title, textColor, subTitle, menuItems);
    }

    /**
     * Runs once the view is attached, directly or after restoration. A non-empty items list can
     * only come from restoreState, so its first element is cast to the header and shown without a
     * network call. An empty list starts a fresh load from page 0. While collection is still null,
     * the updateActionBar call at the end does nothing.
     */
    private void initItems() {
        if (selectedPostIds == null) {
            selectedPostIds = new HashSet<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        if (deletedBookmarks == null) {
            deletedBookmarks = new ArrayList<>();
        }
        if (movedBookmarks == null) {
            movedBookmarks = new HashMap<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        }

        if (!items.isEmpty()) {
            // Relies on saveState having stored the header at index 0.
            collection = (BookmarkCollection) items.get(0);
            collection.owner = usersById.get(collection.ownerId);
            collectionId = collection.id;
            getAttachedView().setItems(items);
            updateErrorView();
        } else {
            reloadPosts();
        }
        // These steps run on both paths, and loadFragmentResults lets results that arrived while
        // detached reach handleFragmentResult.
        getAttachedView().allowStateRestoration();
        saveState();
        updateActionBar();
        loadFragmentResults();
    }

    /**
     * Copies saved lists and flags back into the fields and returns a completed Completable, so
     * the chain moves on to initItems. When the saved bundle is null, nothing is restored and
     * initItems loads from scratch.
     */
    private CompletableSource restoreState(SavedState savedInstanceState) {
        if (savedInstanceState.getState() != null) {
            items = savedInstanceState.getItems() != null ? new ArrayList<>(savedInstanceState.getItems()) : null;
            deletedBookmarks = savedInstanceState.getState().getStringArrayList("saved_deleted_bookmarks");
            movedBookmarks = (HashMap<String, BasePost>) savedInstanceState.getState().getSerializable("SAVED_MOVED_BOOKMARKS");
            selectedPostIds = (HashSet<String>) savedInstanceState.getState().getSerializable("saved_selected_post_ids");
            page = savedInstanceState.getState().getInt("saved_page");
            // Goes through setMultiselectMode so the view learns the restored mode; the toolbar
            // part returns early while collection is still null.
            setMultiselectMode(savedInstanceState.getState().getBoolean("saved_is_multiselect_mode_enabled"));
            List<UserShort> users = savedInstanceState.getUsers();
            if (users != null) {
                HashMap<String, UserShort> usersHashMap = new HashMap<>();
                for (UserShort item : users) {
                    usersHashMap.put(item.id, item);
                }
                this.usersById.putAll(usersHashMap);
            }
        }
        return Completable.complete();
    }

    /**
     * Logs restoration errors before onErrorComplete swallows them, so initItems still runs after
     * a failed restore.
     */
    private void logRestoreError(Throwable throwable) {
        logState("restoration bookmarks state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Error consumer of the restoration subscription; upstream errors are already turned into
     * completion before it, so it does not see them.
     */
    private void logRestoreFailure(Throwable throwable) {
        logState("restoration bookmarks state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Replaces the first BookmarkCollection found in items with the edited one and refreshes
     * position 0; state is saved only when the view is attached and a header was found.
     */
    private void onCollectionEdited(BookmarkCollection collection) {
        this.collection = collection;
        collectionId = collection.id;
        if (getAttachedView() != null) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BookmarkCollection) {
                    items.set(i, this.collection);
                    getAttachedView().notifyItemChanged(0, null);
                    saveState();
                    return;
                }
            }
        }
    }

    /**
     * Removes the local copy and sets the flag that getResult reports before closing the screen.
     */
    private void onCollectionDeleted(BaseAnswer answer) {
        getAttachedView().hideProgressDialog();
        collectionRepository.deleteLocalCollection(collection);
        collectionDeleted = true;
        getAttachedView().finish();
        navigator.showMessage(R.string.add_bookmarks_to_collection_success_message);
    }

    /**
     * The move screen has already handled the deletion; this records the flag and the target for
     * getResult, and a null target keeps any earlier one.
     */
    private void onDeleteCollectionAndMove(BookmarkCollection collection) {
        collectionDeleted = true;
        if (collection != null) {
            movedToCollection = collection;
        }
        getAttachedView().finish();
    }

    private void onDeleteCollectionError(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().hideProgressDialog();
        navigator.showError(R.string.collection_delete_error);
    }

    /**
     * Success handler of the subscribe request; the owner login is added to analytics only once it
     * is known.
     */
    private void onCollectionSubscribed(BaseAnswer answer) {
        navigator.showMessage(R.string.add_bookmarks_to_collection_success_message);
        saveState();

        HashMap<String, String> params = new HashMap<>();
        params.put("screen", "view");
        if (!TextUtils.isEmpty(ownerLogin)) {
            params.put("login", ownerLogin);
        }
        params.put("collection_id", collection.id);
        analytics.sendUIActionToAnalytics("COLLECTION_FOLLOW", params);
    }

    /**
     * Error handler of the subscribe request: restores the saved flag and takes back the
     * subscriber added up front.
     */
    private void revertUnsubscribe(BookmarkCollection collection, boolean isSubscribed, Throwable throwable) {
        throwable.printStackTrace();
        collection.isSubscribe = isSubscribed;
        this.collection.subscribersCount = this.collection.subscribersCount - 1;
    }

    /**
     * Routes child-screen results by request code. The post, move and delete-and-move branches
     * ignore empty data, and the move and menu branches also need a successful result. The base
     * handler runs after each one.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        final Bundle resultData = result.getData();
        if (result.getRequestCode().equals("REQUEST_CODE_SHOW_POST")
                && !result.getData().isEmpty()) {
            final BasePost postToUpdate =
                    (BasePost) result.getData().getSerializable("result_extra_post");
            final boolean isDeleted =
                    resultData.getBoolean("KEY_DELETED_POST", false);
            onPostUpdated(postToUpdate, isDeleted);
        } else if (result.getRequestCode().equals("REQUEST_CODE_MOVE_BOOKMARKS_TO_COLLECTION")
                && result.isSuccessful()
                && !result.getData().isEmpty()) {
            BookmarkCollection collectionTo =
                    (BookmarkCollection) result.getData().getSerializable("result_collection_to");
            if (collectionTo != null) {
                moveSelectedToCollection(collectionTo);
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_DELETE_COLLECTION_AND_MOVE_BOOKMARKS")
                && !result.getData().isEmpty()) {
            onDeleteCollectionAndMove((BookmarkCollection) result.getData().getSerializable("result_collection_to"));
        } else if (result.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM")
                && result.isSuccessful()) {
            // The default -1 matches no option in onMenuBottomItemSelected, so a result without a
            // selection does nothing.
            onMenuBottomItemSelected(result.getData().getInt("result_selected_item", -1));
        } else if (result.getRequestCode().equals("REQUEST_CODE_EDIT_COLLECTION")) {
            BookmarkCollection col = (BookmarkCollection) result.getData().getSerializable("result_collection");
            if (col != null) {
                onCollectionEdited(col);
            }
        }
        super.handleFragmentResult(result);
    }

    /**
     * Updates the collection before the request finishes, and only when the id is the current one:
     * a count of 10 shows 11 at once and falls back to 10 if the request fails.
     */
    @Override
    public void subscribeToCollection(String collectionId) {
        if (TextUtils.equals(this.collectionId, collectionId)) {
            // Captured so the error handler restores the flag on this same object even if
            // this.collection is replaced meanwhile.
            BookmarkCollection colCopy = this.collection;
            boolean wasSubscribed = colCopy.isSubscribe;
            colCopy.isSubscribe = true;
            colCopy.subscribersCount = colCopy.subscribersCount + 1;
            addRequest(collectionRepository.subscribeToBookmarkCollection(collectionId)
                    .subscribe(answer -> onCollectionSubscribed((BaseAnswer) answer), throwable -> revertUnsubscribe(colCopy, wasSubscribed, (Throwable) throwable)));
            getAttachedView().notifyItemChanged(0, null);
        }
    }

    /**
     * Applies a result from the post screen, scanning from index 1 to skip the header. A deleted
     * post, or one unbookmarked while the current user owns the collection, is removed and its id
     * recorded. A post moved by the owner to another collection is removed and kept in
     * movedBookmarks. Any other post is updated in place, and the updated copy is also kept for
     * the caller.
     */
    public void onPostUpdated(BasePost post, boolean isDeleted) {
        if (getAttachedView() == null) {
            return;
        }
        if (items != null && post != null) {
            for (int i = 1; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BasePost && TextUtils.equals(((BasePost) item).id, post.id)) {
                    // ownerId comes from setCollection or from the first loaded page.
                    boolean isOwner = TextUtils.equals(currentUserId, ownerId);
                    if (isDeleted || (!post.isBookmarked && isOwner)) {
                        items.remove(i);
                        getAttachedView().removeItem(i);
                        collection.bookmarksCount = collection.bookmarksCount - 1;
                        getAttachedView().notifyItemChanged(0, null);
                        deletedBookmarks.add(((BasePost) item).id);
                    } else if (post.collectionId != null
                            && post.collection != null
                            && post.collection.id != null
                            && !TextUtils.equals(post.collection.id, collectionId)
                            && isOwner) {
                        items.remove(i);
                        getAttachedView().removeItem(i);
                        collection.bookmarksCount = collection.bookmarksCount - 1;
                        getAttachedView().notifyItemChanged(0, null);
                        // Makes collectionId agree with the attached collection before the post is
                        // handed back through getResult.
                        post.collectionId = post.collection.id;
                        movedBookmarks.put(post.id, post);
                    } else {
                        BasePost basePost = (BasePost) item;
                        basePost.content = post.content;
                        basePost.contentFormattedNewLine = post.contentFormattedNewLine;
                        basePost.images = post.images;
                        getAttachedView().notifyItemChanged(i, null);
                        movedBookmarks.put(post.id, post);
                    }
                    saveState();
                    break;
                }
            }
        }
    }

    /**
     * Position 0 is the header and out-of-range positions are ignored; the request code routes the
     * post screen's result back to onPostUpdated.
     */
    @Override
    public void onPostClick(int position) {
        if (position <= 0 || position >= items.size()) return;
        BasePost item = (BasePost) items.get(position);
        showFragment(PostCommentsFragment.newPostInstance(item, PostCommentsView.FocusTarget.POST, false),
                "REQUEST_CODE_SHOW_POST");

        HashMap<String, String> params = new HashMap<>();
        params.put("collection_id", collectionId);
        analytics.sendUIActionToAnalytics("POST_BOOKMARK_VIEW", params);
    }

    @Override
    public void onOwnerClick(int position) {
        // In multiselect mode a tap on the owner area selects the post instead of opening a
        // profile.
        if (isMultiselectMode) {
            togglePostSelection(position);
            return;
        }

        Object item = items.get(position);
        UserShort user = item instanceof BasePost ? ((BasePost) item).owner : null;

        if (user == null) return;
        navigator.openProfile(user.id);
    }

    /**
     * Must run before the first load, since loadPosts sends collectionId to the repository.
     */
    @Override
    public void setCollectionInfo(String collectionId, boolean isPreview) {
        this.collectionId = collectionId;
        this.isPreview = isPreview;
    }

    /**
     * true resets to page 0 with a full-screen loader; false asks for the next page with the
     * footer progress. The cursor is the id of the last post once there is a header plus at least
     * one post and this isn't the first page, for example items [header, p1..p20] at page 1 sends
     * p20's id.
     */
    public void loadPosts(boolean showLoading) {
        if (showLoading) {
            page = 0;
            getAttachedView().showLoading();
        } else {
            getAttachedView().setLoadMoreProgressVisible(true);
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        String lastPostId = null;
        if (items.size() >= 2 && page != 0) {
            // The cast is valid because index 0 is the only non-post entry and size is at least 2.
            lastPostId = ((BasePost) items.get(items.size() - 1)).id;
        }

        // The response is shaped off the main thread and applied on it. A failed page leaves the
        // list unchanged and only hides the swipe and footer progress.
        addRequest(collectionRepository.getCollectionPosts(collectionId, lastPostId, PAGE_SIZE, page)
                .observeOn(Schedulers.computation())
                .map(answer -> buildPostsPair((AnswerBookmarkCollectionPosts) answer))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(pair -> onBookmarksLoaded((Pair<AnswerBookmarkCollectionPosts, Map<String, UserShort>>) pair), throwable -> {
                    ((Throwable) throwable).printStackTrace();
                    getAttachedView().setLoadMoreProgressVisible(false);
                    getAttachedView().setSwipeAnimationVisible(false);
                }));
    }

    @Override
    public boolean onBackPressed() {
        getAttachedView().finish();
        return true;
    }

    @Override
    public void onLoadMore() {
        loadPosts(false);
    }

    /**
     * With a saved bundle, state is read from the store and restored before initItems runs;
     * restore errors are logged and turned into completion so the screen still initializes. The
     * screen event is sent at once but does nothing while ownerId is still empty.
     */
    @Override
    public void bindView(BookmarkCollectionView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        if (savedInstanceState != null) {
            addRequest(loadSavedState()
                    .observeOn(RxSchedulers.mainThread())
                    .flatMapCompletable(savedState -> restoreState((SavedState) savedState))
                    .doOnError(throwable -> logRestoreError(throwable))
                    .onErrorComplete()
                    .subscribe(this::initItems,
                            throwable -> logRestoreFailure(throwable)));
        } else {
            initItems();
        }

        sendScreenNameToAnalytics();
    }

    /**
     * Ignores calls that would not change the tab: with tabSelected false and position 0 it
     * returns, while with tabSelected false and position 2 it sets true and rebuilds the toolbar.
     */
    @Override
    public void onTabSelected(int position) {
        boolean selectedPosts = position == 0;
        if (tabSelected != null && tabSelected != selectedPosts) return;
        tabSelected = !selectedPosts;
        updateActionBar();
    }

    /**
     * The progress dialog shown here is hidden by both the success and the error handler.
     */
    @Override
    public void deleteSelectedBookmarks() {
        getAttachedView().showProgressDialog(R.string.collection_delete_message);
        addRequest(collectionRepository.removePostsFromBookmarks(selectedPostIds)
                .subscribe(answer -> onSelectedBookmarksDeleted((BaseAnswer) answer), throwable -> onBookmarksDeleteError((Throwable) throwable)));
    }

    @Override
    public void reloadPosts() {
        // Guards loadPosts, which touches the view right away.
        if (getAttachedView() == null) return;
        loadPosts(true);
    }

    /**
     * Mirror of subscribeToCollection: a count of 10 shows 9 at once and returns to 10 if the
     * request fails.
     */
    @Override
    public void unsubscribeFromCollection(String collectionId) {
        if (TextUtils.equals(this.collectionId, collectionId)) {
            BookmarkCollection colCopy = this.collection;
            boolean wasSubscribed = colCopy.isSubscribe;
            colCopy.isSubscribe = false;
            colCopy.subscribersCount = colCopy.subscribersCount - 1;
            addRequest(collectionRepository.unsubscribeToBookmarkCollection(collectionId)
                    .subscribe(answer -> onUnsubscribed((BaseAnswer) answer), throwable -> revertSubscribe(colCopy, wasSubscribed, (Throwable) throwable)));
            getAttachedView().notifyItemChanged(0, null);
        }
    }

    @Override
    public String getLogCallerName() {
        return appResources.getString(R.string.screen_bookmark_collection_events);
    }

    /**
     * Any of these values may be null; the caller reads them under these keys.
     */
    @Override
    public Bundle getResult() {
        Bundle result = new Bundle();
        result.putSerializable("result_collection", collection);
        result.putBoolean("key_collection_deleted", collectionDeleted);
        result.putSerializable("result_collection_to", movedToCollection);
        result.putSerializable("RESULT_MOVED_BOOKMARKS", movedBookmarks);
        result.putStringArrayList("result_bookmarks_deleted", deletedBookmarks);
        return result;
    }

    /**
     * Works only outside multiselect mode and once the collection has an id; the share link is
     * built from that id.
     */
    @Override
    public void shareCollection() {
        if (!isMultiselectMode && collection != null) {
            if (!TextUtils.isEmpty(collection.id)) {
                final String link = ClipboardUtil.bookmarksCollectionLink(collection.id, appResources.getContext());
                final Intent intent = linkShareHelper.buildIntent(link);
                sendShareAnalytics(collection.id);
                getAttachedView().startChooser(intent,
                        appResources.getString(R.string.action_share_via_twitter));
            }
        }
    }

    /**
     * Closes the screen on success through onCollectionDeleted; on failure it only hides the
     * dialog and shows an error.
     */
    @Override
    public void deleteCollection() {
        if (getAttachedView() == null) return;
        getAttachedView().showProgressDialog(R.string.collection_delete_message);
        addRequest(collectionRepository.removeBookmarkCollection(collectionId, null)
                .subscribe(answer -> onCollectionDeleted((BaseAnswer) answer), throwable -> onDeleteCollectionError((Throwable) throwable)));
    }

    /**
     * Does nothing when the target is the current collection. Each selected post is removed from
     * list and view, pointed at the target and recorded in movedBookmarks. The header count is
     * clamped like in a delete: 2 bookmarks with 3 moved gives 0.
     */
    public void moveSelectedToCollection(BookmarkCollection collectionTo) {
        if (getAttachedView() == null) {
            return;
        }

        if (TextUtils.equals(collectionTo.id, collectionId)) {
            return;
        }
        for (String id : selectedPostIds) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BasePost
                        && TextUtils.equals(id, ((BasePost) item).id)) {

                    BasePost post = (BasePost) item;
                    items.remove(i);
                    getAttachedView().removeItem(i);
                    post.collectionId = collectionTo.id;
                    post.collection = collectionTo;
                    movedBookmarks.put(post.id, post);
                    break;
                }
            }
        }
        // The empty view depends only on the list size, so it can be refreshed before the count
        // changes.
        updateErrorView();
        collection.bookmarksCount = collection.bookmarksCount - selectedPostIds.size();
        collection.bookmarksCount = Math.max(collection.bookmarksCount, 0);
        getAttachedView().notifyItemChanged(0, null);
        selectedPostIds.clear();
        getAttachedView().setSelectedCount(selectedPostIds.size());
        getAttachedView().setSelectionActionsEnabled(selectedPostIds.size() > 0);
        saveState();
    }

    /**
     * Option numbers match those given to MenuBottomItem in showBottomMenu; any other value does
     * nothing.
     */
    public void onMenuBottomItemSelected(int option) {
        if (option == 1) {
            showFragment(CollectionEditFragment.newEditInstance(collection), "REQUEST_CODE_EDIT_COLLECTION");
        } else if (option == 2) {
            getAttachedView().showDeleteCollectionConfirmation();
        } else if (option == 3) {
            subscribeToCollection(collectionId);
        } else if (option == 4) {
            unsubscribeFromCollection(collectionId);
        }
    }

    /**
     * Opens the move screen to choose where the bookmarks go; its result comes back under the
     * delete-and-move request code.
     */
    @Override
    public void onDeleteCollectionClick() {
        if (collection != null) {
            showFragment(BookmarkMoveFragment.newCollectionInstance(collection),
                    "REQUEST_CODE_DELETE_COLLECTION_AND_MOVE_BOOKMARKS");
        }
    }

    /**
     * The owner gets edit (1) and delete (2); other users get unsubscribe (4) or subscribe (3)
     * depending on the current flag. The local list hides the items field.
     */
    public void showBottomMenu() {
        ArrayList<MenuBottomItem> items = new ArrayList<>();

        if (collection == null) {
            return;
        }

        if (TextUtils.equals(userRepository.getCurrentUserId(), collection.ownerId)) {
            items.add(new MenuBottomItem(appResources.getString(R.string.collection_edit_title),
                    R.drawable.ic_edit,
                    1));
            items.add(new MenuBottomItem(appResources.getString(R.string.action_delete),
                    R.drawable.ic_delete,
                    R.color.color_cornell_red,
                    2));
        } else {
            if (collection.isSubscribe) {
                items.add(new MenuBottomItem(appResources.getString(R.string.action_unsubscribe_from_collection),
                        R.drawable.ic_unsubscribe,
                        4));
            } else {
                items.add(new MenuBottomItem(appResources.getString(R.string.action_subscribe_to_collection),
                        R.drawable.ic_subscribe,
                        3));
            }
        }

        showFragment(MenuFragment.newInstance(null, items, collection), "REQUEST_CODE_MENU_BOTTOM");
    }

    @Override
    public void sendScreenNameToAnalytics() {
        // Skipped until the owner is known, so it runs again from onBookmarksLoaded once the owner
        // has been resolved.
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        String name;
        HashMap<String, String> params = new HashMap<>();
        params.put("collection_id", collectionId);
        if (TextUtils.equals(ownerId, userRepository.getCurrentUserId())) {
            name = "COLLECTIONS_VIEW_MY";
        } else {
            name = "COLLECTIONS_VIEW";
            params.put("login", ownerLogin);
        }
        analytics.sendScreenNameToAnalytics(name, params);
        super.sendScreenNameToAnalytics();
    }

    /**
     * Leaves multiselect mode even when nothing is selected, then clears each selected post's flag
     * and refreshes that row. The selected count in the view is not reset here.
     */
    public void clearSelection() {
        setMultiselectMode(false);
        if (selectedPostIds == null || selectedPostIds.isEmpty()) {
            return;
        }
        for (String id : selectedPostIds) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof BasePost
                        && TextUtils.equals(id, ((BasePost) item).id)) {

                    BasePost post = (BasePost) item;
                    post.isSelected = false;
                    getAttachedView().notifyItemChanged(i, new ChangePayload2());
                    break;
                }
            }
        }
        selectedPostIds.clear();
        saveState();
    }

    @Override
    public void togglePostSelection(int position) {
        // Rejects the header at index 0, positions past the end and non-post entries.
        if (position < 1 || items == null || items.size() <= position) return;
        Object item = items.get(position);
        if (!(item instanceof BasePost)) return;

        BasePost post = (BasePost) item;
        boolean selected = post.isSelected;
        // The flag and the set change together, so selectedPostIds always matches the posts
        // flagged as selected.
        post.isSelected = !selected;
        if (!selected) {
            selectedPostIds.add(post.id);
        } else {
            selectedPostIds.remove(post.id);
        }
        getAttachedView().notifyItemChanged(position, new ChangePayload2());
        getAttachedView().setSelectedCount(selectedPostIds.size());
        getAttachedView().setSelectionActionsEnabled(selectedPostIds.size() > 0);
        saveState();
    }

    public void openMoveDialog() {
        // Passes a copy of the selected ids; the chosen target comes back through
        // handleFragmentResult to moveSelectedToCollection.
        showFragment(BookmarkMoveFragment.newInstance(new ArrayList<>(selectedPostIds), true, collection, false),
                "REQUEST_CODE_MOVE_BOOKMARKS_TO_COLLECTION");
    }

    /**
     * Saves at once so a restored screen reopens in multiselect mode.
     */
    public void enterMultiselectMode() {
        setMultiselectMode(true);
        saveState();
    }

    /**
     * Seeds state from the caller before loading; an absent owner leaves ownerLogin as "", which
     * keeps owner resolution in onBookmarksLoaded active.
     */
    @Override
    public void setCollection(BookmarkCollection collection, boolean isPreview) {
        this.collection = collection;
        this.isPreview = isPreview;
        if (collection != null) {
            collectionId = collection.id;
            ownerId = collection.ownerId;
            ownerLogin = collection.owner == null ? "" : collection.owner.login;
        }
    }

    public void showSelectionActions() {
        // Nothing to act on without a selection.
        if (selectedPostIds == null || selectedPostIds.isEmpty()) return;
        getAttachedView().showSelectionActionsDialog();
    }
}
