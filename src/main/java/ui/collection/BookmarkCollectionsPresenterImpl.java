/*
 * Loads a user's bookmark collections page by page, 20 per request, and keeps the accumulated
 * list, next page and owner. It pushes every change to the attached BookmarkCollectionsView.
 * attachView either restores the list from the saved-state store or goes straight to initItems,
 * which fetches from the network only when no list exists. Each successful load, subscription
 * change or item update saves the list, page and user under customTag. Subscribe and unsubscribe
 * flip isSubscribe before the request and roll it back on error.
 */
package ui.collection;

import app.contract.AnalyticsTracker;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import app.datastore.BundleExtras;
import app.error.ErrorViewBuilder;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import reactive.RxSchedulers;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarks;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import menu.MenuFragment;

public class BookmarkCollectionsPresenterImpl extends BasePresenter implements BookmarkCollectionsPresenter {
    private final AnalyticsTracker analyticsTracker;
    /**
     * Null until restored or first loaded. initItems treats null as "fetch from the network" and
     * empty as "show the empty-state view".
     */
    private ArrayList collections;
    private final CollectionRepository collectionRepository;
    private final SavedStateStore savedStateStore;
    private UserShort user;
    private String userId;
    /**
     * Index of the next page to request. A refresh resets it to 0 and each successful load
     * increments it, so page 0 replaces the list and later pages append.
     */
    private int page;

    public BookmarkCollectionsPresenterImpl(
      CollectionRepository collectionRepository,
      DeeplinkHandler deeplinkHandler,
      UserRepository userRepository,
      DimensionUtils dimensionUtils,
      AnalyticsTracker analyticsTracker,
      SavedStateStore savedStateStore)
    {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.collectionRepository = collectionRepository;
        this.analyticsTracker = analyticsTracker;
        this.savedStateStore = savedStateStore;
    }

    /**
     * Emits the stored state for this presenter's tag, if there is one. An empty result skips
     * restoreState and completes directly.
     */
    private Maybe savedStateSingle() {
        return savedStateStore.observeState(customTag);
    }

    /**
     * Reads back the keys written by saveState. A user already supplied through the arguments is
     * kept over the saved one. It always completes, so initItems runs next.
     */
    private CompletableSource restoreState(SavedState savedState) {
        if (savedState.getState() != null) {
            collections = (ArrayList) savedState.getState().getSerializable("saved_collections");
            this.page = savedState.getState().getInt("SAVED_PAGE");
            if (this.user == null) {
                this.user = BundleExtras.getSerializableCompat(savedState.getState(), "SAVED_USER", UserShort.class);
            }
        }
        return Completable.complete();
    }

    private void onRestoreStateError(Throwable error) {
        logState("restoration notifications state ERROR: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void onRestoreNotificationsError(Throwable error) {
        logState("restoration notifications state ERROR: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    /**
     * Runs after a successful subscribe: shows a toast, saves the already-flipped flag, and
     * reports the follow with the collection id and, when known, the owner's login.
     */
    private void onCollectionFollowed(BookmarkCollection bookmarkCollection, BaseAnswer baseAnswer) {
        this.navigator.showToast(2131952128);
        saveState();
        HashMap<String, String> params = new HashMap<>();
        params.put("screen", "list");
        if (this.user != null) {
            params.put("login", this.user.login);
        }
        params.put("collection_id", bookmarkCollection.id);
        this.analyticsTracker.sendUIActionToAnalytics("COLLECTION_FOLLOW", params);
    }

    /**
     * Restores the flag captured before the optimistic change, so a failed request leaves the item
     * as it was.
     */
    private static void onCollectionSubscribeError(BookmarkCollection bookmarkCollection, boolean wasSubscribed, Throwable error) {
        error.printStackTrace();
        bookmarkCollection.isSubscribe = wasSubscribed;
    }

    private void onCollectionUnsubscribed(BaseAnswer baseAnswer) {
        this.navigator.showToast(2131952128);
        saveState();
    }

    /**
     * The same rollback, for a failed unsubscribe.
     */
    private static void onCollectionUnsubscribeError(BookmarkCollection bookmarkCollection, boolean wasSubscribed, Throwable error) {
        error.printStackTrace();
        bookmarkCollection.isSubscribe = wasSubscribed;
    }

    /**
     * When the owner is not yet known, scans this page's users for the one whose id equals userId.
     * On a match it shows the login in the toolbar and sends the screen event that attachView
     * could not send.
     */
    private void onCollectionsLoaded(AnswerBookmarks answerBookmarks) {
        if (this.user == null) {
            Iterator userIterator = answerBookmarks.users.iterator();
            while (true) {
                if (!userIterator.hasNext()) {
                    break;
                }
                UserShort userShort = (UserShort) userIterator.next();
                if (TextUtils.equals(this.userId, userShort.id)) {
                    this.user = userShort;
                    ((BookmarkCollectionsView) getAttachedView()).setToolbarSubtitle(this.user == null ? null : "@" + this.user.login);
                    sendScreenNameToAnalytics();
                    break;
                }
            }
        }
        // A missing collections array is treated as an empty page, which also turns endless mode
        // off below.
        if (answerBookmarks.collections == null) {
            answerBookmarks.collections = new ArrayList();
        }
        if (this.collections == null) {
            this.collections = new ArrayList();
        }
        // Ownership is set on the items of this page before they are added to the list.
        // Items already in the list got it when their own page loaded.
        Iterator collectionIterator = answerBookmarks.collections.iterator();
        while (collectionIterator.hasNext()) {
            ((BookmarkCollection) collectionIterator.next()).owner = this.user;
        }
        // Example: a refresh sets page to 0, so 20 fresh items replace the list. On the next load
        // page is 1 and the list already holds 20 items, so notifyItemsInserted(20, 20) announces
        // the appended rows.
        if (this.page == 0) {
            this.collections.clear();
            this.collections.addAll(answerBookmarks.collections);
            ((BookmarkCollectionsView) getAttachedView()).showCollections(this.collections);
        } else {
            int positionStart = this.collections.size();
            int itemCount = answerBookmarks.collections.size();
            this.collections.addAll(answerBookmarks.collections);
            ((BookmarkCollectionsView) getAttachedView()).notifyItemsInserted(positionStart, itemCount);
        }
        ((BookmarkCollectionsView) getAttachedView()).setEndlessModeEnabled(!answerBookmarks.collections.isEmpty());
        ((BookmarkCollectionsView) getAttachedView()).setSwipeAnimationVisible(false);
        ((BookmarkCollectionsView) getAttachedView()).setLoading(false);
        // The empty-state decision looks at the whole list, not this page, so an empty later page
        // keeps the existing rows visible.
        updateErrorView();
        // Incremented only on success, so after a failed request the same page is requested again.
        this.page++;
        // Saved after the increment, so a restored screen continues from the next page not yet
        // loaded.
        saveState();
    }

    /**
     * Only stops the indicators; the page counter and the list stay unchanged.
     */
    private void onCollectionsLoadError(Throwable error) {
        error.printStackTrace();
        ((BookmarkCollectionsView) getAttachedView()).setSwipeAnimationVisible(false);
        ((BookmarkCollectionsView) getAttachedView()).setLoading(false);
    }

    /**
     * With refresh true it shows the swipe spinner and restarts at page 0; otherwise it requests
     * the current page. Results arrive in onCollectionsLoaded or onCollectionsLoadError.
     */
    private void requestCollections(boolean refresh) {
        ((BookmarkCollectionsView) getAttachedView()).setLoading(true);
        if (refresh) {
            ((BookmarkCollectionsView) getAttachedView()).setSwipeAnimationVisible(true);
            this.page = 0;
        }
        addRequest(this.collectionRepository.getUserBookmarkCollections(this.userId, this.page, 20).subscribe(
                answer -> onCollectionsLoaded((AnswerBookmarks) answer),
                error -> onCollectionsLoadError((Throwable) error)));
    }

    /**
     * Snapshot of the list, owner and next page, stored under customTag with the current time;
     * restoreState reads the same keys.
     */
    private void saveState() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("saved_collections", this.collections);
        if (this.user != null) {
            bundle.putSerializable("SAVED_USER", this.user);
        }
        bundle.putInt("SAVED_PAGE", this.page);
        this.savedStateStore.saveState(new SavedState(this.customTag, System.currentTimeMillis(), null, null, null, bundle));
    }

    /**
     * Chooses between hiding the error view and showing the empty-state illustration, depending on
     * whether any collection is held. Null counts as empty.
     */
    private void updateErrorView() {
        if (this.collections != null && !this.collections.isEmpty()) {
            ((BookmarkCollectionsView) getAttachedView()).hideErrorView();
        } else {
            ErrorViewBuilder builder = ErrorViewBuilder.builder()
                    .setIllustrationRes(2131231663)
                    .setMessageRes(2131951932)
                    .setTitleRes(2131951930);
            ((BookmarkCollectionsView) getAttachedView()).showErrorView(builder);
        }
    }

    /**
     * Handles three cases: no list yet triggers a network reload, an empty restored list shows the
     * empty state, and a non-empty list is displayed directly. Fragment results are loaded only
     * after this list state is set up.
     */
    private void initItems() {
        if (this.collections == null) {
            reload();
        } else if (this.collections.isEmpty()) {
            updateErrorView();
        } else {
            updateErrorView();
            ((BookmarkCollectionsView) getAttachedView()).showCollections(this.collections);
        }
        ((BookmarkCollectionsView) getAttachedView()).allowStateRestoration();
        loadFragmentResults();
    }

    /**
     * Menu results carry the tapped collection and the selected action id. Collection-screen
     * results carry an updated collection that replaces the matching row. Every result, handled
     * here or not, is also passed to the base handler.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess fragmentResultToProcess) {
        if (fragmentResultToProcess.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM") && fragmentResultToProcess.isSuccess()) {
            BookmarkCollection collection = (BookmarkCollection) fragmentResultToProcess.getResult().getSerializable("result_object");
            if (collection != null) {
                onCollectionMenuSelected(fragmentResultToProcess.getResult().getInt("result_selected_item", -1), collection);
            }
        } else if (fragmentResultToProcess.getRequestCode().equals("REQUEST_CODE_FOLLOW") && fragmentResultToProcess.isSuccess() && !fragmentResultToProcess.getResult().isEmpty()) {
            updateCollection((BookmarkCollection) fragmentResultToProcess.getResult().getSerializable("result_collection"));
        }
        super.handleFragmentResult(fragmentResultToProcess);
    }

    @Override
    public void loadNextPage() {
        requestCollections(false);
    }

    /**
     * Action id 1 subscribes; any other id, including the -1 default for a missing selection,
     * unsubscribes. Example: for an unsubscribed item, picking id 1 sets isSubscribe to true at
     * once, and a failed request sets it back to false.
     */
    public void onCollectionMenuSelected(int actionId, BookmarkCollection bookmarkCollection) {
        boolean wasSubscribed = bookmarkCollection.isSubscribe;
        if (actionId == 1) {
            bookmarkCollection.isSubscribe = true;
            addRequest(this.collectionRepository.subscribeToBookmarkCollection(bookmarkCollection.id).subscribe(
                    answer -> onCollectionFollowed(bookmarkCollection, (BaseAnswer) answer),
                    error -> onCollectionSubscribeError(bookmarkCollection, wasSubscribed, (Throwable) error)));
            return;
        }
        bookmarkCollection.isSubscribe = false;
        addRequest(this.collectionRepository.unsubscribeToBookmarkCollection(bookmarkCollection.id).subscribe(
                answer -> onCollectionUnsubscribed((BaseAnswer) answer),
                error -> onCollectionUnsubscribeError(bookmarkCollection, wasSubscribed, (Throwable) error)));
    }

    /**
     * Does nothing while no view is attached, because requestCollections drives the view directly.
     */
    @Override
    public void reload() {
        if (getAttachedView() == null) {
            return;
        }
        requestCollections(true);
    }

    /**
     * Offers one entry that toggles the current state: id 2 for a subscribed collection and id 1
     * otherwise, matching onCollectionMenuSelected. The collection travels with the menu and comes
     * back under result_object.
     */
    @Override
    public void showCollectionMenu(BookmarkCollection bookmarkCollection) {
        ArrayList menuItems = new ArrayList<>();
        if (bookmarkCollection == null) {
            return;
        }
        if (bookmarkCollection.isSubscribe) {
            menuItems.add(new MenuBottomItem(appResources.getString(2131951915), 2131231375, 2131099714, 2));
        } else {
            menuItems.add(new MenuBottomItem(appResources.getString(2131951908), 2131231374, 2131099714, 1));
        }
        showFragment(MenuFragment.newInstance(null, menuItems, bookmarkCollection), "REQUEST_CODE_MENU_BOTTOM");
    }

    @Override
    public String getLogCallerName() {
        return appResources.getString(2131953334);
    }

    /**
     * Read by the fragment's finish to hand the current list back to the caller.
     */
    @Override
    public Bundle getResult() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("result_array_collection", this.collections);
        return bundle;
    }

    /**
     * Matches by id and replaces only the first hit, then redraws that row and saves. An id with
     * no match changes nothing.
     */
    public void updateCollection(BookmarkCollection bookmarkCollection) {
        if (bookmarkCollection == null) {
            return;
        }
        for (int i = 0; i < this.collections.size(); i++) {
            if (TextUtils.equals(((BookmarkCollection) this.collections.get(i)).id, bookmarkCollection.id)) {
                this.collections.set(i, bookmarkCollection);
                ((BookmarkCollectionsView) getAttachedView()).notifyItemChanged(i);
                saveState();
                return;
            }
        }
    }

    /**
     * A non-null bundle (savedInstanceState on recreation) first restores the stored state for
     * customTag. Restore errors are logged and then swallowed by onErrorComplete, so initItems
     * still runs and falls back to a reload when nothing was restored.
     */
    @Override
    public void attachView(BookmarkCollectionsView bookmarkCollectionsView, Bundle bundle) {
        super.attachView(bookmarkCollectionsView, bundle);
        if (bundle != null) {
            // Restore the saved list off the main thread, then show it
            addRequest(savedStateSingle().subscribeOn(RxSchedulers.io())
                    .flatMapCompletable(savedState -> restoreState((SavedState) savedState))
                    .doOnError(error -> onRestoreStateError(error))
                    .onErrorComplete()
                    .subscribe(() -> initItems(), error -> onRestoreNotificationsError(error)));
        } else {
            initItems();
        }
        sendScreenNameToAnalytics();
    }

    /**
     * Does nothing until the owner is known, which is why onCollectionsLoaded calls it again once
     * it finds the user.
     */
    @Override
    public void sendScreenNameToAnalytics() {
        if (this.user == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("login", this.user.login);
        this.analyticsTracker.sendScreenNameToAnalytics("COLLECTIONS_LIST", params);
    }

    @Override
    public void setUserId(String id) {
        this.userId = id;
    }

    /**
     * position must be a valid index into the list the adapter shows. It opens the collection
     * screen, whose result returns under REQUEST_CODE_FOLLOW.
     */
    @Override
    public void onCollectionClicked(int position) {
        if (this.collections != null) {
            BookmarkCollection bookmarkCollection = (BookmarkCollection) this.collections.get(position);
            showFragment(BookmarkIntents.newInstance(bookmarkCollection, false), "REQUEST_CODE_FOLLOW");
        }
    }

    /**
     * A non-null user also sets userId, which requestCollections sends. A null user leaves the
     * existing id as it is.
     */
    @Override
    public void setUser(UserShort userShort) {
        this.user = userShort;
        if (userShort != null) {
            this.userId = userShort.id;
        }
    }
}
