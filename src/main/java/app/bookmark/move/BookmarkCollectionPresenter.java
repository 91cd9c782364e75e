/*
 * Drives a picker that lists bookmark collections and either moves the given bookmarks into the
 * chosen one (mode 10) or removes them from a source collection into it (mode 11). attachView
 * reads the arguments, restores a saved snapshot from the state store, and then initItems either
 * shows the restored items or starts a load. The first load zips a stream of top collections with
 * the first page of the user's collections into one list of section header strings and
 * collections. loadMore then appends later pages. Loads, appends and restores write a full
 * snapshot back through saveState under customTag.
 */
package app.bookmark.move;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.ObservableEmitter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import app.collection.edit.CollectionEditFragment;
import app.contract.AnalyticsTracker;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import app.ui.ToastUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerBookmarks;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class BookmarkCollectionPresenter extends ModalPresenter<MoveView> implements MovePresenter {

    /**
     * When true, filterDefaultCollection drops the default collection from the top list.
     */
    private boolean isFromPost = false;
    /**
     * Chosen action: dispatchMove runs moveBookmarksToCollection for 10 and removeFromCollection
     * for 11, and any other value does nothing.
     */
    private int mode;
    /**
     * Bookmarks handed to repository.moveBookmarks; replaced by an empty list if null when a move
     * starts.
     */
    private ArrayList collections;
    /**
     * Source collection for the removal mode; it is also returned as result_collection and deleted
     * locally after a removal.
     */
    private BookmarkCollection targetCollection;
    /**
     * If true, the picker closes only after a successful move and returns the result; if false, it
     * auto-dismisses 300 ms after the request starts.
     */
    private boolean waitForMoveResponse;

    /**
     * Flat list shown by the view: String section headers, each followed by its BookmarkCollection
     * rows, so positions here are the positions used in the notify calls.
     */
    private ArrayList items = new ArrayList();
    /**
     * Latest top list and first-page list; kept so a non-fresh load can emit them at once, before
     * the network answers.
     */
    private ArrayList topCollections = new ArrayList();
    private ArrayList allCollections = new ArrayList();
    /**
     * Next page to request: -1 before any load, 0 while the merged load runs, 1 after its fresh
     * result, and then incremented after each appended page.
     */
    private int page = -1;

    private final CollectionRepository repository;
    private final AnalyticsTracker analytics;
    private final SavedStateStore stateStore;

    public BookmarkCollectionPresenter(
            UserRepository userRepository,
            CollectionRepository repository,
            DeeplinkHandler deeplinkHandler,
            AnalyticsTracker analytics,
            DimensionUtils dimensionUtils,
            SavedStateStore stateStore) {

        super(deeplinkHandler, userRepository, dimensionUtils);

        this.repository = repository;
        this.analytics = analytics;
        this.stateStore = stateStore;
    }

    /**
     * Replaces allCollections with the fetched first page, snapshots state and emits the list as
     * fresh into the zip in loadMergedCollections.
     */
    private void onCollectionsFetched(ObservableEmitter emitter, AnswerBookmarks answer) {
        allCollections.clear();
        allCollections.addAll(answer.collections);
        saveState();
        emitter.onNext(new Pair<>(true, allCollections)); // (IsFresh,  allCollections)
    }

    @SuppressWarnings("unchecked")
    private List filterDefaultCollection(List collections) {
        // Stops after the first default collection, so removing at index i never shifts a later
        // match past the loop; the incoming list itself is modified.
        for (int i = 0; i < collections.size(); i++) {
            BookmarkCollection collection = (BookmarkCollection) collections.get(i);
            if (isFromPost && collection.isDefault) {
                collections.remove(i);
                break;
            }
        }
        return collections;
    }

    private void onTopCollectionsLoaded(ObservableEmitter emitter, List collections) {
        topCollections.clear();
        topCollections.addAll(collections);
        saveState();
        emitter.onNext(new Pair<>(true, topCollections)); // (IsFresh,  topCollections)
    }

    /**
     * Feeds the top side of the zip. When isFresh is false the cached list is emitted first as
     * non-fresh, then every update from getCollectionUpdates is filtered and emitted as fresh.
     * Errors from the update stream are only printed and reach neither the emitter nor the zip.
     */
    private void loadTopCollections(boolean isFresh, ObservableEmitter emitter) {
        // restoreState may have set this field to null when the saved bundle lacked the key.
        if (topCollections == null) topCollections = new ArrayList();

        if (!isFresh) {
            emitter.onNext(new Pair<>(false, topCollections)); // (IsFresh,  topCollections)
        }

        addDisposable(repository.getCollectionUpdates()
                .observeOn(Schedulers.computation())
                .map(collections -> filterDefaultCollection((List) collections))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(collections -> onTopCollectionsLoaded(emitter, (List) collections),
                        e -> ((Throwable) e).printStackTrace()
                )
        );
    }

    /**
     * Zip combiner: builds the header-and-rows list and marks it fresh only when both sides are
     * fresh, e.g. cached top (false) paired with fresh all (true) gives false.
     */
    private Pair mergeResults(Pair top, Pair all) {
        List sections = buildSections((ArrayList) top.second, (ArrayList) all.second);
        boolean isFresh = (boolean) top.first && (boolean) all.first;
        return new Pair(isFresh, sections);
    }

    /**
     * A non-fresh result only redraws the list. A fresh result also ends the loading indicators,
     * turns endless paging back on and sets page to 1, because page 0 was already fetched by
     * loadAllCollections.
     */
    private void onItemsLoaded(Pair result) {
        if ((boolean) result.first) {
            page = 1; // The next page to load
            getView().setLoading(false);
            getView().setSwipeAnimationVisible(false);
            getView().setEndlessModeEnabled(true);
        }

        items.clear();
        items.addAll((Collection) result.second);

        showItems(items);
        saveState();
    }

    /**
     * Links each collection to its owner by ownerId, using the users list of the same answer. Null
     * users are skipped, a repeated user id keeps the last entry, and a collection with no match
     * keeps its current owner. Null lists become empty lists so the loops and callers can iterate
     * them.
     */
    private static AnswerBookmarks attachOwners(AnswerBookmarks answerBookmarks) {
        if (answerBookmarks.users == null) answerBookmarks.users = new ArrayList();

        Map<String, UserShort> usersMap = new HashMap<>();
        for (UserShort user : answerBookmarks.users) {
            if (user != null) {
                usersMap.put(user.id, user);
            }
        }

        if (answerBookmarks.collections == null) answerBookmarks.collections = new ArrayList();

        for (BookmarkCollection collection : answerBookmarks.collections) {
            UserShort owner = usersMap.get(collection.ownerId);
            if (owner != null) {
                collection.owner = owner;
            }
        }

        return answerBookmarks;
    }

    /**
     * Appends one more page: endless mode stays on only while pages come back non-empty, page
     * advances, and collections already shown in the top section are dropped first. Example: with
     * 14 items and a page of 10 that holds one top duplicate, 9 rows are inserted at position 14.
     */
    private void onAllCollectionsLoaded(AnswerBookmarks answer) {
        if (getView() == null) return;

        getView().setEndlessModeEnabled(!answer.collections.isEmpty());
        getView().setSwipeAnimationVisible(false);
        getView().setLoading(false);

        page++;
        removeDuplicateCollections(topCollections, answer.collections);

        int initItemPosition = items.size();
        if (!answer.collections.isEmpty()) {
            items.addAll(answer.collections);
            getView().notifyItemsInserted(initItemPosition, answer.collections.size());
        }
        saveState();
    }

    /**
     * reset starts over with the merged top-plus-first-page load; otherwise page `page` is fetched
     * with size 10 and appended. isManualSwipeRefresh both skips showing the swipe indicator and
     * makes the merged load skip the cached emissions.
     */
    private void loadCollections(boolean reset, boolean isManualSwipeRefresh) {
        if (getView() == null) return;

        if (reset) {
            getView().resetEndless();

            if (!isManualSwipeRefresh) {
                getView().setSwipeAnimationVisible(true); // on a manual swipe the indicator is already shown
            }
            loadMergedCollections(isManualSwipeRefresh);

        } else {
            getView().setLoading(true);

            addDisposable(repository
                    // My collections
                    .getUserBookmarkCollections(getCurrentUserId(), page, 10)

                    .observeOn(Schedulers.computation())

                    // attach owners by id
                    .map(res -> attachOwners((AnswerBookmarks) res))

                    // move DB and UI operations to the main thread
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            answer -> onAllCollectionsLoaded((AnswerBookmarks) answer),
                            ex -> onCollectionsError((Throwable) ex)
                    )
            );
        }
    }

    /**
     * Shared failure path for the merged load and for paging; stops both indicators only if the
     * view is still attached.
     */
    private void onCollectionsError(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtils.showError(R.string.NoNetworkConnection);

        if (getView() != null) {
            getView().setSwipeAnimationVisible(false);
            getView().setLoading(false);
        }
    }

    /**
     * Default collections are not saved locally. The result is returned only when the caller waits
     * for it; otherwise dismissPicker has already been scheduled.
     */
    private void onMoveSucceeded(BookmarkCollection collection, AnswerBookmarks answer) {
        ToastUtils.showSuccess(R.string.CollectionBookmarkingMoveSucceeded);

        // Add to local collection
        if (!collection.isDefault) {
            repository.saveCollection(collection);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("screen", "popup");
        params.put("item", "selected");
        analytics.sendUIActionToAnalytics("POST_BOOKMARK_MOVE", params);

        if (waitForMoveResponse) {
            returnResult(null, collection);
        }
    }

    /**
     * Deletes the destination collection from local storage after the move request fails.
     */
    private void onMoveFailed(BookmarkCollection collection, Throwable e) {
        e.printStackTrace();
        ToastUtils.showError(R.string.NoNetworkConnection);
        repository.deleteLocalCollection(collection);
    }

    /**
     * Puts a newly created collection directly after the first String header, marked checked, and
     * notifies one insertion; if items holds no header, nothing is inserted.
     */
    private void insertCollectionItem(BookmarkCollection myBookmarkCollection) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String) {
                myBookmarkCollection.isChecked = true;
                items.add(i + 1, myBookmarkCollection);
                getView().notifyItemsInserted(i + 1, 1);
                break;
            }
        }
    }

    /**
     * Cold Observable: loadAllCollections runs on each subscription, which the zip triggers once
     * per merged load.
     */
    private Observable allCollectionsSource(boolean isFresh) {
        return Observable.create(emitter -> loadAllCollections(isFresh, emitter));
    }

    /**
     * Example: top [A,B] and all [B,C] give [top header, A, B, all-bookmarks header, C].
     * removeDuplicateCollections edits the passed all list in place, which is the allCollections
     * field. The emptiness check runs before duplicates are removed, so an all list holding only
     * top collections still gets its header.
     */
    private List buildSections(ArrayList topCollections, ArrayList allCollections) {
        ArrayList sections = new ArrayList();

        if (!topCollections.isEmpty()) {
            sections.add(AppResources.getString(R.string.Collections_Move_Section_Top));
            sections.addAll(topCollections);
        }

        if (!allCollections.isEmpty()) {
            removeDuplicateCollections(topCollections, allCollections);

            sections.add(AppResources.getString(R.string.Collections_Move_Section_AllBookmarks));
            sections.addAll(allCollections);
        }

        return sections;
    }

    private void dismissPicker() {
        if (getView() != null) getView().finish();
    }

    /**
     * Packs the source under result_collection and the destination under result_collection_to; a
     * plain move passes null as the source. Nothing is returned if the view is detached.
     */
    private void returnResult(BookmarkCollection collection, BookmarkCollection destCollection) {
        if (getView() != null) {
            Bundle data = new Bundle();
            data.putSerializable("result_collection_to", destCollection);
            data.putSerializable("result_collection", collection);
            getView().finish(true, data);
        }
    }

    /**
     * Success path of the removal mode: local copies are updated first (destination saved unless
     * it is default, source deleted), then the result goes back to the caller.
     */
    private void onMoveToCollectionDone(BookmarkCollection destCollection, BaseAnswer answer) {
        getView().hideProgressDialog();

        // Add to local
        if (!destCollection.isDefault) {
            repository.saveCollection(destCollection);
        }

        // Delete the source collection locally
        repository.deleteLocalCollection(targetCollection);

        returnResult(targetCollection, destCollection);

        // Analytics
        HashMap<String, String> params = new HashMap<>();
        params.put("screen", "actionsheet");
        params.put("item", "all");
        analytics.sendUIActionToAnalytics("POST_BOOKMARK_MOVE", params);
    }

    /**
     * Runs after restoration: restored items are shown directly, while a null or empty list starts
     * a full load with cached emissions. Pending fragment results are loaded last, so
     * handleFragmentResult sees the items set here.
     */
    private void initItems() {
        if (items == null || items.isEmpty()) {
            loadCollections(true, false);
        } else {
            getView().showItems(items);
        }

        getView().allowStateRestoration();

        loadFragmentResults();
    }

    /**
     * Looks up the snapshot saved under this screen's customTag; an empty Maybe means there is
     * nothing to restore and flows straight to initItems.
     */
    private Maybe restoreStateSource() {
        return stateStore.observeState(customTag);
    }

    private Observable topCollectionsSource(boolean silently) {
        return Observable.create(emitter -> loadTopCollections(silently, emitter));
    }

    /**
     * Failure of the removal request hides the progress dialog, shows the network error and closes
     * the picker.
     */
    private void onMoveSetupFailed(Throwable throwable) {
        throwable.printStackTrace();
        getView().hideProgressDialog();
        ToastUtils.showError(R.string.NoNetworkConnection);
        getView().finish();
    }


    /**
     * Reads back the keys written by saveState; a snapshot without a bundle leaves the current
     * fields untouched. It always completes, so initItems runs next.
     */
    private CompletableSource restoreState(SavedState state) {
        if (state.getState() != null) {
            this.items = state.getItems() == null ? null : new ArrayList(state.getItems());
            this.topCollections = (ArrayList) state.getState().getSerializable("SAVED_TOP_COLLECTIONS");
            this.allCollections = (ArrayList) state.getState().getSerializable("SAVED_ALL_COLLECTIONS");
            this.page = state.getState().getInt("SAVED_PAGE");
        }

        return Completable.complete();
    }

    /**
     * Deletes from the all list, in place, every collection whose id appears in the top list; the
     * top list is not changed, and an empty top list skips the work.
     */
    private void removeDuplicateCollections(ArrayList topCollections, ArrayList allCollections) {
        // remove duplicate collections from all collection (same as top collections)
        boolean hasDuplicatedCollections = !topCollections.isEmpty();
        if (hasDuplicatedCollections) {
            List<String> collectionIds = new ArrayList<>();
            for (BookmarkCollection topCollection : (ArrayList<BookmarkCollection>) topCollections) {
                collectionIds.add(topCollection.id);
            }
            for (ListIterator iterator = allCollections.listIterator(); iterator.hasNext();) {
                BookmarkCollection collection = (BookmarkCollection) iterator.next();
                if (collectionIds.contains(collection.id)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs through doOnError before onErrorComplete, so a restoration error is logged and reported
     * to Crashlytics while initItems still runs.
     */
    private void onMoveRestoreError(Throwable throwable) {
        logState("restoration bookmarks move state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * With isFresh false each side emits twice, cached and then fresh, and zip pairs emissions by
     * order, so the view first gets the cached merge and then the fresh one. Endless paging stays
     * off until onItemsLoaded re-enables it on the fresh result.
     */
    private void loadMergedCollections(boolean isFresh) {

        // The algorithm can load several times
        getView().setEndlessModeEnabled(false); // detach endless

        this.page = 0; // loading from the beginning

        addDisposable(Observable.zip(
                topCollectionsSource(isFresh),
                allCollectionsSource(isFresh),
                (top, all) -> mergeResults((Pair) top, (Pair) all))

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onItemsLoaded((Pair) res),
                        t -> onCollectionsError((Throwable) t))
        );
    }

    /**
     * The checkmark is set before the request answers. With waitForMoveResponse false, the picker
     * closes after 300 ms on the main looper whether or not the request has finished.
     */
    private void moveBookmarksToCollection(BookmarkCollection destinationCollection) {
        if (getView() == null) return;

        // Optimistic flag setting
        setCollectionChecked(destinationCollection.id, true);

        if (collections == null) collections = new ArrayList();

        addDisposable(repository.moveBookmarks(destinationCollection.id, collections)
                .subscribe(
                        answer -> onMoveSucceeded(destinationCollection, (AnswerBookmarks) answer), // on success request
                        e -> onMoveFailed(destinationCollection, (Throwable) e) // on failed request
                )
        );

        // auto-dismiss
        if (!waitForMoveResponse) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> dismissPicker(), 300);
        }
    }

    private void onRestoreError(Throwable throwable) {
        logState("restoration bookmarks move state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Falls back to an empty list so the view is never handed null.
     */
    private void showItems(ArrayList items) {
        if (items == null) items = new ArrayList();
        if (getView() != null) {
            getView().showItems(items);
        }
    }

    /**
     * Bottom side of the zip: with isFresh false the cached list is emitted first. The network
     * fetch of page 0 with size 10 then emits a fresh pair, and its error goes to the emitter, so
     * the zip fails into onCollectionsError.
     */
    private void loadAllCollections(boolean isFresh, ObservableEmitter emitter) {
        if (allCollections == null) allCollections = new ArrayList();
        if (!isFresh) {
            emitter.onNext(new Pair<>(false, allCollections)); // (IsFresh,  allCollections)
        }

        addDisposable(repository
                .getUserBookmarkCollections(getCurrentUserId(), 0, 10)

                .observeOn(Schedulers.computation())

                // attach owners by id
                .map(res -> attachOwnersToCollections((AnswerBookmarks) res))

                // move DB and UI operations to the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        answer -> onCollectionsFetched(emitter, (AnswerBookmarks) answer),
                        e -> emitter.tryOnError((Throwable) e)
                )
        );
    }

    private void dispatchMove(BookmarkCollection collection) {
        if (mode == 10) {
            moveBookmarksToCollection(collection);
        } else if (mode == 11) {
            removeFromCollection(collection);
        }
    }

    /**
     * The removal request is sent only when a source collection is known.
     */
    private void removeFromCollection(BookmarkCollection collection) {
        if (getView() == null) return;

        getView().showProgressDialog(R.string.Collections_Bookmark_Send);

        if (targetCollection != null) {

            addDisposable(repository.removeBookmarkCollection(targetCollection.id, collection.id)
                    .subscribe(
                            answer -> onMoveToCollectionDone(collection, (BaseAnswer) answer), // on success request
                            e -> onMoveSetupFailed((Throwable) e) // on failed request
                    )
            );
        }
    }

    /**
     * Same owner linking as attachOwners, used for the first-page load.
     */
    private static AnswerBookmarks attachOwnersToCollections(AnswerBookmarks answerBookmarks) {
        if (answerBookmarks.users == null) answerBookmarks.users = new ArrayList();

        Map<String, UserShort> usersMap = new HashMap<>();
        for (UserShort user : answerBookmarks.users) {
            if (user != null) {
                usersMap.put(user.id, user);
            }
        }

        if (answerBookmarks.collections == null) answerBookmarks.collections = new ArrayList();

        for (BookmarkCollection collection : answerBookmarks.collections) {
            UserShort owner = usersMap.get(collection.ownerId);
            if (owner != null) {
                collection.owner = owner;
            }
        }

        return answerBookmarks;
    }

    /**
     * Items are copied into a new list before saving. The bundle keys must match the ones
     * restoreState reads.
     */
    private void saveState() {
        ArrayList itemsToSave;
        itemsToSave = this.items == null ? null : new ArrayList(this.items);

        Bundle savedStateBundle = new Bundle();
        savedStateBundle.putSerializable("SAVED_TOP_COLLECTIONS", topCollections);
        savedStateBundle.putSerializable("SAVED_ALL_COLLECTIONS", allCollections);
        savedStateBundle.putInt("SAVED_PAGE", page);

        // Every change writes a full snapshot under the screen's tag, timestamped now.
        stateStore.saveState(new SavedState(customTag, System.currentTimeMillis(), itemsToSave, null, null, savedStateBundle));
    }

    /**
     * Sets the flag on every row with a matching id and redraws each one; header strings are
     * skipped by the instanceof check.
     */
    private void setCollectionChecked(String id, boolean value) {
        // Setting checkmark
        for (int i = 0; i < items.size(); i++) {
            Object object = items.get(i);
            if (object instanceof BookmarkCollection) {
                BookmarkCollection c = (BookmarkCollection) object;
                if (TextUtils.equals(id, c.id)) {
                    c.isChecked = value;
                    getView().notifyItemChanged(i);
                }
            }
        }
    }

    // Handling create collection finished
    @Override
    protected void handleFragmentResult(FragmentResultToProcess frp) {
        // Only results from the create-collection screen opened by openCreateCollection are
        // handled here; every result still reaches the superclass.
        if (frp.getRequestCode().equals("REQUEST_CODE_CREATE_COLLECTION")) {
            if (!frp.getResult().isEmpty()) {
                BookmarkCollection result_collection = (BookmarkCollection) frp.getResult().getSerializable("result_collection");
                if (result_collection != null) {
                    onCollectionCreated(result_collection);
                }
            }
        }

        //pass to super class
        super.handleFragmentResult(frp);
    }

    @Override
    public void openCreateCollection() {
        showFragment(CollectionEditFragment.newCreateInstance(), "REQUEST_CODE_CREATE_COLLECTION");
    }

    /**
     * Values from the arguments bundle replace those set through setArguments. With no bundle the
     * state store is not queried and items are initialised at once.
     */
    @Override
    public void attachView(MoveView view, Bundle arguments) {
        super.attachView(view, arguments);

        // restore state
        if (arguments != null) {
            mode = arguments.getInt("SAVED_MODE");
            targetCollection = (BookmarkCollection) arguments.getSerializable("SAVED_COLLECTION");
            isFromPost = arguments.getBoolean("SAVED_IS_FROM_POST");
            waitForMoveResponse = arguments.getBoolean("SAVED_WAIT_FOR_MOVE_RESPONSE");

            // async trying to restore
            addDisposable(restoreStateSource()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable(state -> restoreState((SavedState) state))
                    .doOnError(e -> onMoveRestoreError(e))
                    .onErrorComplete()
                    .subscribe(() -> initItems(), e -> onRestoreError(e))
            );
        } else {
            initItems();
        }
    }

    @Override
    public void loadMore() {
        loadCollections(false, false);
    }

    /**
     * Manual swipe: full reload without cached emissions, leaving the swipe indicator that the
     * gesture already shows.
     */
    @Override
    public void refreshPosts() {
        loadCollections(true, true);
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.LOG_CALLER_NAME_BOOKMARKS_MOVE);
    }

    /**
     * A newly created collection is inserted and then acted on at once, as if the user had picked
     * it.
     */
    public void onCollectionCreated(BookmarkCollection collection) {
        if (getView() == null) return;
        insertCollectionItem(collection); // add the newly created collection after the first section header
        dispatchMove(collection);
    }

    /**
     * attachView replaces these values with the ones read from its arguments bundle when that
     * bundle is present.
     */
    @Override
    public void setArguments(int mode, ArrayList collections, BookmarkCollection collection, boolean waitForMoveResponse, boolean isFromPost) {
        this.mode = mode;
        this.collections = collections;
        this.targetCollection = collection;
        this.waitForMoveResponse = waitForMoveResponse;
        this.isFromPost = isFromPost;
    }

    /**
     * Stores the keys that attachView reads back; the lists and page are kept in the state store,
     * not in this bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle args) {
        args.putInt("SAVED_MODE", this.mode);
        args.putSerializable("SAVED_COLLECTION", targetCollection);
        args.putBoolean("SAVED_WAIT_FOR_MOVE_RESPONSE", waitForMoveResponse);
        args.putBoolean("SAVED_IS_FROM_POST", isFromPost);

        super.onSaveInstanceState(args);
    }

    /**
     * Checks the row at once and then runs the action for the current mode.
     */
    @Override
    public void moveToCollection(BookmarkCollection destinationCollection) {
        if (getView() == null) return;
        setCollectionChecked(destinationCollection.id, true);
        dispatchMove(destinationCollection);
    }

}
