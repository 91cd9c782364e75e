/*
 * Drives a screen that lists the users related to one profile, as followers, followings or a
 * blocklist, and lets the viewer search them and change relations with them. Relation pages come
 * from FamilyUseCase, 30 at a time, using the last loaded user's id as the cursor. Search pages
 * come from SearchRepository, counted by `page`. Two lists are kept: `users` holds every loaded
 * relation user, and `items` holds what the view shows, which is either those users (with an
 * InviteFriends row first on one's own non-blocklist profile) or the current search results.
 * Relation actions wait for the API answer, then find the user's position in `items` and update
 * both lists and the view. After most changes, saveState stores the lists, page and count under
 * customTag, and bindView reads them back before initItems decides whether to reload.
 * loadInitialList sets the list type that bindView's paths switch on, so it is called before
 * bindView.
 */
package app.userlist;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import payloads.ChangePayload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.SavedStateStore;
import app.contract.SearchRepository;
import app.contract.UserRepository;
import app.error.ErrorViewBuilder;
import app.helpers.ImageUtils;
import app.ui.ToastUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.ProfileRelationsAnswer;
import com.dorriren.preggie.domain.models.InviteFriends;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import invites.InvitesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every getAttachedView() result is cast to UserListView, so the view attached through bindView
 * must implement it.
 */
public class RelationsPresenter extends BasePresenter implements UserListPresenter {
    private final FamilyUseCase api;
    private final SearchRepository relationRepository;
    private final AnalyticsTracker analytics;
    private final SavedStateStore savedStateRepository;
    private final Context context;
    /**
     * Raw list of view rows: UserShort entries, an optional InviteFriends at index 0, or search
     * results while a query is active. Null until the first load or restore.
     */
    private ArrayList items;
    /**
     * Every relation user loaded through paging, kept whether or not a search is active. initItems
     * treats null as never loaded and starts a full load.
     */
    private ArrayList users;
    private UserListView.ListType relationType;
    /**
     * Set by each successful relation change; onBackPressed returns it to the caller as
     * key_has_changes, and it survives recreation through the Bundle.
     */
    private boolean hasChanges = false;
    private String searchQuery;
    /**
     * Holds only the latest search request, so a new search or clearSearch can cancel it before an
     * older page arrives.
     */
    private Disposable requestDisposable;
    /**
     * Search page number. It starts at 1, is reset on each search refresh and is incremented after
     * each loaded search page. Relation lists page by cursor and ignore it.
     */
    private int page = 1;
    private String userId;
    private boolean isBusiness;
    /**
     * Count shown in the toolbar title. It starts from loadInitialList, is replaced by
     * answer.count on each relation refresh and is decremented by removals.
     */
    private int totalCount;

    public RelationsPresenter(FamilyUseCase api, UserRepository userRepository,
                              SearchRepository relationRepository, DeeplinkHandler deeplinkHandler,
                              AnalyticsTracker analytics, DimensionUtils dimensionUtils, Context context,
                              SavedStateStore savedStateRepository) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.api = api;
        this.relationRepository = relationRepository;
        this.analytics = analytics;
        this.context = context;
        this.savedStateRepository = savedStateRepository;
        // Seeds isBusiness so the first updateHeader in initItems has a value; onUsersLoaded later
        // refreshes it from each relation page.
        userRepository.getCurrentUser().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe((user) -> updateBusinessFlag(user), Throwable::printStackTrace);
    }

    private void updateBusinessFlag(CurrentUser user) {
        isBusiness = user.isBusiness;
    }

    /**
     * Runs one search page for followers or followings; any other list type gets no source and
     * sends no request. refresh restarts at page 1, and removeErrorOnWait true leaves the current
     * rows on screen until the answer replaces them, as pull-to-refresh does. The page and the
     * current user are zipped into a Pair and passed to onRelationsPageLoaded.
     */
    private void loadSearchResults(String query, boolean refresh, boolean removeErrorOnWait) {
        // Cancelling first keeps an earlier query's page from being applied after this one.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        if (refresh) {
            page = 1;
            // With false, the list is emptied at once and that empty state is stored.
            if (!removeErrorOnWait) {
                items = new ArrayList<>();
                ((UserListView) getAttachedView()).showItems(items);
                saveState();
            }
            toggleEmptyView(false);
            ((UserListView) getAttachedView()).setSwipeAnimationVisible(true);
            ((UserListView) getAttachedView()).stopEndlessLoading();
        } else {
            ((UserListView) getAttachedView()).setLoading(true);
        }

        Observable source = null;
        if (relationType == UserListView.ListType.RELATION_FOLLOWERS) {
            source = relationRepository.searchFollowers(userId, query, page);
        } else if (relationType == UserListView.ListType.RELATION_FOLLOWINGS) {
            source = relationRepository.searchFollowings(userId, query, page);
        }

        if (source != null) {
            // Only the first emission is used. A source that completes without emitting becomes an
            // error and reaches onRelationsError.
            Single pageSource = source.firstOrError();
            Single userSource = userRepository.getCurrentUser();
            // Assigned as well as registered, so the next search or clearSearch can dispose
            // exactly this request.
            addRequest(requestDisposable =
                    Single.zip(pageSource, userSource, Pair::new)
                        .subscribe((r) -> onRelationsPageLoaded(refresh, (Pair) r), (err)
                            -> onRelationsError(refresh, (Throwable) err)));
        }
    }

    @Override
    public void loadInitialList(UserListView.ListType relationType, String userId, int count) {
        // Only stores the arguments; loading starts later from bindView through initItems.
        this.relationType = relationType;
        this.userId = userId;
        this.totalCount = count;
    }

    /**
     * Applies a blocklist page. refresh replaces `users` and rebuilds `items` through
     * showAllUsers. Otherwise a non-empty page is appended to both lists and only the new range is
     * announced; for example, 31 rows plus 30 users gives onItemsAdded(31, 30). An empty page
     * turns endless mode off, which is how the end of the list is detected.
     */
    private void applyUsersPage(boolean refresh, AnswerRelationUsers relationUsers) {
        // Normalising null to empty keeps the size and isEmpty calls below from failing.
        if (relationUsers.users == null) {
            relationUsers.users = new ArrayList<>();
        }

        if (refresh) {
            users = new ArrayList<UserShort>(relationUsers.users);
            showAllUsers();
        } else if (!relationUsers.users.isEmpty()) {
            users.addAll(relationUsers.users);
            int oldLength = items.size();
            items.addAll(relationUsers.users);
            ((UserListView) getAttachedView()).onItemsAdded(oldLength, relationUsers.users.size());
            saveState();
        }

        ((UserListView) getAttachedView()).setSwipeAnimationVisible(false);
        ((UserListView) getAttachedView()).setLoading(false);
        ((UserListView) getAttachedView()).setEndlessModeEnabled(!relationUsers.users.isEmpty());
    }

    /**
     * Runs after removeFollower succeeds, with the (user, index) pair found in `items`. Index -1
     * means the row is not shown, so only the view is left alone: the count, the title and `users`
     * are still updated.
     */
    private void onRelationRemoved(String userId, Pair<UserShort, Integer> relationUserIndex) {
        hasChanges = true;
        int index = relationUserIndex.second;
        if (index > -1) {
            items.remove(index);
            ((UserListView) getAttachedView()).removeItem(index);
        }

        totalCount--;
        updateTitle();

        removeUserById(userId);
        // Only search mode shows the no-users view here; outside search an emptied list keeps
        // whatever view it has.
        if (hasSearchQuery()) {
            toggleNoUsersView(items.isEmpty());
        }
        ((UserListView) getAttachedView()).hideProgressDialog();
        // On one's own profile, the cached follower counter of the current user is lowered and
        // saved. onErrorComplete swallows a failed save so it cannot reach the UI.
        if (isOwnProfile()) {
           addUserRequest(userRepository.getCurrentUser().onTerminateDetach().flatMap((u) -> decrementFollowers(u))
                   .onErrorComplete().ignoreElement().subscribe());
        }
        saveState();
    }

    /**
     * Applies stored lists only when the record has a state. The lists are copied, so later edits
     * do not change the stored snapshot, and page and count come from the Bundle with 1 and 0 as
     * defaults. Otherwise the fields stay as they are and initItems reloads.
     */
    private io.reactivex.rxjava3.core.CompletableSource restoreState(Bundle savedInstanceState, SavedState savedState) {
        if (savedState.getState() != null) {
            users = savedState.getUsers() == null ? null : new ArrayList<>(savedState.getUsers());
            items = savedState.getItems() == null ? null : new ArrayList<>(savedState.getItems());
            page = savedInstanceState.getInt("SAVED_PAGE", 1);
            totalCount = savedInstanceState.getInt("SAVED_COUNT", 0);
        }
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    /**
     * Looks up the stored record for this presenter's customTag. An empty Maybe skips
     * restoreState, but the chain in bindView still completes and runs initItems.
     */
    private io.reactivex.rxjava3.core.Maybe createStateSource() {
        return savedStateRepository.observeState(customTag);
    }

    /**
     * Applies a user edited on the profile screen. If that user now blocks or is blocked by the
     * viewer, and the list is not the blocklist, the row leaves both lists. Otherwise the row is
     * replaced in `items` and in every matching `users` entry.
     */
    public void updateUser(UserShort user) {
        if (items == null) {
            return;
        }
        Pair relationUserIndex = findUserIndex(user.id, new ArrayList<>(items));
        int index = (int) relationUserIndex.second;
        // The size check guards against `items` having shrunk since the index was found.
        if (index > -1 && items.size() > index) {
            if (relationType != UserListView.ListType.RELATION_BLOCKLIST &&
                    (user.hasRelation(UserShort.RELATION_TYPE_BLACKLIST) || user.hasRelation(UserShort.RELATION_TYPE_BLACKLISTED_BY))) {
                items.remove(index);
                ((UserListView) getAttachedView()).removeItem(index);
                removeUserById(user.id);
                hasChanges = true;
                saveState();
            } else {
                items.set(index, user);
                ((UserListView) getAttachedView()).updateItem(index);
                // No break here, so any duplicate entries for the same id are all replaced.
                for (int i = 0; i < users.size(); i++) {
                    UserShort userShort = (UserShort) users.get(i);
                    if (TextUtils.equals(userShort.id, user.id)) {
                        users.set(i, user);
                    }
                }
                saveState();
            }
        }
    }

    @Override
    public void doSearch(String searchQuery) {
        ((UserListView) getAttachedView()).hideKeyboard();
        this.searchQuery = searchQuery;
        loadSearchResults(searchQuery, true, false);
    }

    private boolean hasSearchQuery() {
        return !TextUtils.isEmpty(searchQuery);
    }

    /**
     * Failure handler for blocklist loads. The error takes the full screen only when no rows are
     * shown, and swiping retries through DefaultSwipeListener.
     */
    private void handleLoadError(Throwable t) {
        t.printStackTrace();
        boolean fullScreen = items == null || items.isEmpty();
        handleError(t, fullScreen, null, new DefaultSwipeListener(this), () -> this.showGenericAlert());
        ((UserListView) getAttachedView()).setSwipeAnimationVisible(false);
        ((UserListView) getAttachedView()).setLoading(false);
    }

    /**
     * Handles a search page. The header is updated only on refresh. `page` advances even if the
     * query was cleared while the request ran, and in that case the answer is dropped, though
     * state is still saved.
     */
    private void onRelationsPageLoaded(boolean refresh, Pair relationsUserPair) {
        ProfileRelationsAnswer relationsAnswer = (ProfileRelationsAnswer) relationsUserPair.first;
        CurrentUser currentUser = (CurrentUser) relationsUserPair.second;
        boolean isBusiness = currentUser.isBusiness;
        if (refresh) {
            updateHeader(isBusiness);
        }

        if (relationsAnswer.relations == null) {
            relationsAnswer.relations = new ArrayList<>();
        }

        page++;

        if (hasSearchQuery()) {
            if (refresh) {
                // A refresh replaces the rows outright; later pages append below and announce only
                // the added range.
                items = new ArrayList<>(relationsAnswer.relations);
                refreshItemsView();
            } else if (hasSearchQuery() && !relationsAnswer.relations.isEmpty()) {
                int oldLength = items.size();
                items.addAll(relationsAnswer.relations);
                ((UserListView) getAttachedView()).onItemsAdded(oldLength, relationsAnswer.relations.size());
            }
            ((UserListView) getAttachedView()).setSwipeAnimationVisible(false);
            ((UserListView) getAttachedView()).setLoading(false);
            ((UserListView) getAttachedView()).setEndlessModeEnabled(!relationsAnswer.relations.isEmpty());
        }
        saveState();
    }

    @Override
    public void loadMore() {
        if (hasSearchQuery()) {
            loadSearchResults(searchQuery, false, false);
        } else {
            loadRelations( false, false);
        }
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (result.getRequestCode().equals("REQUEST_CODE_PROFILE") && result.isSuccess()
                && !result.getResult().isEmpty()) {
            UserShort user = (UserShort) result.getResult().getSerializable("argument_user");
            if (user != null) {
                updateUser(user);
            }
        }
        super.handleFragmentResult(result);
    }

    /**
     * Connected to the restore chain through doOnError, before onErrorComplete turns the error
     * into completion.
     */
    private void logRestoreUsersError(Throwable t) {
        logState("restoration user list " + relationType + " state ERROR: " + t);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    /**
     * Bound as the subscribe error callback of the same restore chain and logs the same message.
     */
    private void logRestoreUsersFailure(Throwable t) {
        logState("restoration user list " + relationType + " state ERROR: " + t);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    @Override
    public void clearSearch() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        searchQuery = null;
        showAllUsers();
    }

    @Override
    public void onRefresh() {
        if (hasSearchQuery()) {
            searchQuery = ((UserListView) this.getAttachedView()).getSearchInput();
            if (TextUtils.isEmpty(searchQuery)) {
                items = new ArrayList<>();
                ((UserListView) this.getAttachedView()).showItems(items);
                ((UserListView) this.getAttachedView()).hideErrorView();
                ((UserListView) this.getAttachedView()).hideSearchInput();
                saveState();
                loadRelations(true, false);
            } else {
                loadSearchResults(searchQuery, true, true);
            }
        } else {
            loadRelations(true, true);
        }
    }

    /**
     * Does nothing without a view. On refresh with clearErrorOnWait false, both lists are emptied
     * before the request; with true they stay until the answer replaces them. Followings pass 1 as
     * cell and followers pass 2; the blocklist uses its own request.
     */
    private void loadRelations(boolean refresh, boolean clearErrorOnWait) {
        if (getAttachedView() == null) {
            return;
        }
        if (refresh) {
            if (!clearErrorOnWait) {
                users = new ArrayList<>();
                items = new ArrayList<>();
                ((UserListView) getAttachedView()).showItems(items);
                saveState();
            }
            toggleNoUsersView(false);
            ((UserListView) getAttachedView()).setSwipeAnimationVisible(true);
            ((UserListView) getAttachedView()).stopEndlessLoading();
        } else {
            ((UserListView) getAttachedView()).setLoading(true);
        }
        Disposable request = null;
        // A relationType that is null throws here, which is why loadInitialList must run first.
        switch (relationType) {
            case RELATION_FOLLOWINGS:
                request = loadRelationsPage(userId, 1, refresh);
                break;
            case RELATION_FOLLOWERS:
                request = loadRelationsPage(userId, 2, refresh);
                break;
            case RELATION_BLOCKLIST:
                request = loadBlocklist(refresh);
                break;
        }
        addRequest(request);
    }

    /**
     * A refresh passes a null cursor to fetch the first 30 blocked users; later calls continue
     * after the last loaded user.
     */
    private Disposable loadBlocklist(boolean refresh) {
        String lastUserId = refresh ? null : getLastUserId();
        return api.getBlockedUsers(lastUserId, 30)
                .subscribe((relationUsers) -> applyUsersPage(refresh, (AnswerRelationUsers) relationUsers), (error) -> handleLoadError((Throwable) error));
    }

    /**
     * Builds the paging cursor. For users [a, b, c] it returns c's id. It returns null when
     * `users` is null, empty or ends in null, which requests the first page.
     */
    private String getLastUserId() {
        if (users != null && !users.isEmpty() && (users.get(users.size() - 1) != null)) {
            return ((UserShort) users.get(users.size() - 1)).id;
        }
        return null;
    }

    /**
     * Zips the page with the current user so onUsersLoaded gets a fresh business flag. Results are
     * delivered on the main thread, and cell is passed on so handleRelationError can choose its
     * message.
     */
    private Disposable loadRelationsPage(String userId, int cell, boolean refresh) {
        String lastUserId = refresh ? null : getLastUserId();
        Single pageSource = api.getUsersByRelationType(userId, cell, lastUserId, 30)
                .firstOrError();
        Single userSource = userRepository.getCurrentUser();
        return Single.zip(pageSource, userSource, Pair::new)
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((pair) -> onUsersLoaded(refresh, (Pair) pair),
                    (error) -> handleRelationError(cell, (Throwable) error));
    }

    /**
     * Handles a follower or following page. A refresh replaces `users`, rebuilds the rows, takes
     * totalCount from answer.count and retitles. A later page is always appended to `users`, but
     * to `items` only when no search is active, because `items` then holds search results;
     * clearSearch shows the appended users later.
     */
    private void onUsersLoaded(boolean refresh, Pair pair) {
        AnswerRelationUsers answer = (AnswerRelationUsers) pair.first;
        CurrentUser currentUser = (CurrentUser) pair.second;
        isBusiness = currentUser.isBusiness;
        if (answer.users == null) {
            answer.users = new ArrayList<>();
        }
        // The view is checked after normalising, so the answer object is consistent even when the
        // result is dropped.
        if (getAttachedView() == null) {
            return;
        }
        if (refresh) {
            updateHeader(isBusiness);
            users = new ArrayList(answer.users);
            showAllUsers();
            totalCount = answer.count;
            updateTitle();
        } else if (!answer.users.isEmpty()) {
            users.addAll(answer.users);
            if (!hasSearchQuery()) {
                int oldLength = items.size();
                items.addAll(answer.users);
                ((UserListView) getAttachedView()).onItemsAdded(oldLength, answer.users.size());
            }
            saveState();
        }
        // During a search, the search callbacks own the paging and loading indicators, so they are
        // left alone here.
        if (!hasSearchQuery()) {
            ((UserListView) getAttachedView()).setEndlessModeEnabled(!answer.users.isEmpty());
            ((UserListView) getAttachedView()).setLoading(false);
            ((UserListView) getAttachedView()).setSwipeAnimationVisible(false);
        }
    }

    /**
     * && binds tighter than ||, so a non-business viewer is restricted on any followers list and
     * on other people's followings. For example, own followings give false, and own followers give
     * true.
     */
    private void updateHeader(boolean businessAccount) {
        if (getAttachedView() == null) {
            return;
        }
        boolean ownProfile = TextUtils.equals(currentUserId, userId);
        boolean isRestricted = !businessAccount &&
                (relationType == UserListView.ListType.RELATION_FOLLOWERS ||
                    relationType == UserListView.ListType.RELATION_FOLLOWINGS && !ownProfile);
        ((UserListView) getAttachedView()).loadUsers(currentUserId, isRestricted, ownProfile);
    }

    /**
     * Rebuilds the rows from `users` outside search only. For own followers with 5 users, `items`
     * has 6 rows with InviteFriends at 0, so row indexes differ from `users` indexes; actions
     * therefore locate rows with findUserIndex on `items`.
     */
    private void showAllUsers() {
        if (!hasSearchQuery()) {
            // A null `users` has not been loaded, so no empty view is shown for it; only an empty
            // loaded list shows one.
            toggleEmptyView(users != null && users.isEmpty());
            items = users == null ? new ArrayList<>() : new ArrayList(users);

            if (relationType != UserListView.ListType.RELATION_BLOCKLIST && this.isOwnProfile()) {
                items.add(0, new InviteFriends());
            }

            ((UserListView) getAttachedView()).showItems(items);
            saveState();
        }
    }

    /**
     * Search-mode counterpart of showAllUsers: it shows `items` as they are, with the no-users
     * view when the list is empty.
     */
    private void refreshItemsView() {
        if (hasSearchQuery()) {
            toggleNoUsersView(items != null && items.isEmpty());
            ((UserListView) getAttachedView()).showItems(items);
            saveState();
        }
    }

    /**
     * Cell 1 and cell 2 each choose their own message, and any other value keeps the default. The
     * same message goes to the swipe-retry listener and to the alert callback. Loading indicators
     * are reset only outside search.
     */
    private void handleRelationError(int cell, Throwable t) {
        t.printStackTrace();
        int messageRes = 2131952131;
        switch (cell) {
            case 1:
                messageRes = 2131952393;
                break;
            case 2:
                messageRes = 2131952392;
                break;
        }
        int finalMessageRes = messageRes;
        boolean fullScreen = items == null || items.isEmpty();
        handleError(t, fullScreen, null, new AlertSwipeListener(this, finalMessageRes),
                () -> this.showAlertMessage(finalMessageRes));
        if (!hasSearchQuery()) {
            ((UserListView) getAttachedView()).setSwipeAnimationVisible(false);
            ((UserListView) getAttachedView()).setLoading(false);
        }
    }

    private void showAlertMessage(int errorResId) {
        ((UserListView) getAttachedView()).showAlertView(errorResId);
    }

    /**
     * A count of 0 or less uses a fixed title per list type; titleId stays 0 when relationType is
     * null or matches no case. A positive count is prefixed to a plural string, so totalCount 3
     * gives "3 " plus the plural form for 3. Followers use one plural resource and every other
     * type uses the other.
     */
    private void updateTitle() {
        String title;
        if (totalCount <= 0) {
            int titleId = 0;
            if (relationType != null) {
                switch (relationType) {
                    case RELATION_FOLLOWERS:
                        titleId = 2131953506;
                        break;
                    case RELATION_FOLLOWINGS:
                        titleId = 2131953507;
                        break;
                    case RELATION_BLOCKLIST:
                        titleId = 2131953825;
                        break;
                }
            }
            title = AppResources.getString(titleId);
        } else {
            int quantityRes = relationType == UserListView.ListType.RELATION_FOLLOWERS ?
                    2131820573 : 2131820574;
            title = totalCount + " " + AppResources.getContext().getResources().getQuantityString(quantityRes, totalCount);
        }
        ((UserListView) getAttachedView()).setToolbarTitle(title);
    }

    /**
     * Chooses between loading and showing what was restored. With null `users`, everything reloads
     * while the view stays. With a query and no rows, the search is run again. Otherwise the
     * restored rows are shown. Pending fragment results are handled last, after the branch above
     * has set or requested the lists.
     */
    private void initItems() {
        updateTitle();
        updateHeader(isBusiness);
        if (users == null) {
            loadRelations(true, true);
        } else if (hasSearchQuery()) {
            ((UserListView) getAttachedView()).showSearch(false, searchQuery);
            if (items == null) {
                loadSearchResults(searchQuery, true, false);
            } else {
                ((UserListView) getAttachedView()).showItems(items);
                toggleNoUsersView(items.isEmpty());
                saveState();
            }
        } else {
            toggleEmptyView(users.isEmpty());
            showAllUsers();
        }
        loadFragmentResults();
    }

    private void showGenericAlert() {
        ((UserListView) getAttachedView()).showAlertView(2131952391);
    }

    /**
     * Stores copies of both lists, each possibly null, with the page and count in a Bundle,
     * timestamped and keyed by customTag; restoreState reads the same keys back.
     */
    private void saveState() {
        ArrayList userListSnapShot = users == null ? null : new ArrayList(users);
        ArrayList itemListSnapShot = items == null ? null : new ArrayList(items);
        Bundle pagination = new Bundle();
        pagination.putInt("SAVED_PAGE", page);
        pagination.putInt("SAVED_COUNT", totalCount);
        savedStateRepository.saveState(new SavedState(customTag, System.currentTimeMillis(), itemListSnapShot, null, userListSnapShot, pagination));
    }

    /**
     * Empty-list state for the full relation list; toggleNoUsersView is the search-mode
     * counterpart.
     */
    private void toggleEmptyView(boolean show) {
        if (show) {
            ErrorViewBuilder builder = ErrorViewBuilder.builder()
                    .setIllustrationRes(2131231663)
                    .setMessageRes(2131952352);
            ((UserListView) getAttachedView()).showErrorView(builder);
        } else {
            ((UserListView) getAttachedView()).hideErrorView();
        }
    }

    /**
     * Search failures change the view only while a query is active. A failed refresh empties the
     * rows so the no-users view appears, and state is saved in every case.
     */
    private void onRelationsError(boolean refresh, Throwable t) {
        t.printStackTrace();
        if (hasSearchQuery()) {
            ((UserListView) getAttachedView()).setSwipeAnimationVisible(false);
            ((UserListView) getAttachedView()).setLoading(false);
            ToastUtils.showError(2131952131);
            if (refresh) {
                items = new ArrayList<>();
                refreshItemsView();
            }
        }
        saveState();
    }

    private void toggleNoUsersView(boolean show) {
        if (show) {
            ErrorViewBuilder builder = ErrorViewBuilder.builder()
                    .setMessageRes(2131954178)
                    .setTitleRes(2131953978);
            ((UserListView) getAttachedView()).showErrorView(builder);
        } else {
            ((UserListView) getAttachedView()).hideErrorView();
        }
    }

    /**
     * Error path for removeFollower; it also hides the progress dialog shown when the removal
     * started.
     */
    private void onProgressError(Throwable t) {
        t.printStackTrace();
        handleErrorWithResId(t, 2131952407);
        ((UserListView) getAttachedView()).hideProgressDialog();
    }

    /**
     * Removes only the first entry with this id and skips null entries. `users` must be non-null
     * here.
     */
    private void removeUserById(String userId) {
        Iterator it = users.listIterator();
        UserShort user;
        while (it.hasNext()) {
            user = (UserShort) it.next();
            if (user != null && TextUtils.equals(user.id, userId)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Adjusts the cached follower counter on the current user and persists it; onRelationRemoved
     * uses it only on one's own profile.
     */
    private SingleSource decrementFollowers(CurrentUser user) {
        user.getCounters().followers -= 1;
        return userRepository.saveCurrentUser(user);
    }

    /**
     * Lowers the cached whitelist counter and saves the user; called after each follow removal.
     */
    private SingleSource decrementWhitelist(CurrentUser user) {
        user.getCounters().whitelist -= 1;
        return userRepository.saveCurrentUser(user);
    }

    /**
     * Like the other create*Action helpers, it ignores the answer and only locates the user. The
     * variants differ only in the answer type they accept inside flatMap.
     */
    private ObservableSource createDeleteAction(String userId, BaseAnswer answer) {
        return createRelationSource(userId);
    }

    private ObservableSource createFollowerAction(String userId, BaseAnswer answer) {
        return createRelationSource(userId);
    }

    private ObservableSource createBlockAction(String userId, BaseAnswer answer) {
        return createRelationSource(userId);
    }

    private ObservableSource createRelationAction(String userId, AnswerRelation answer) {
        return createRelationSource(userId);
    }

    /**
     * The emitter runs when flatMap subscribes, after the API answer, so the index reflects
     * `items` at that moment. It emits one pair and never calls onComplete.
     */
    private Observable createRelationSource(String userId) {
        return Observable.create((emitter) -> searchUserPosition(userId, (ObservableEmitter) emitter));
    }

    private void searchUserPosition(String userId, ObservableEmitter emitter) {
        // Searching a shallow copy keeps the list stable during the scan, while the pair still
        // refers to the same UserShort object held in `items`.
        Pair index = findUserIndex(userId, new ArrayList(items));
        emitter.onNext(index);
    }

    // Returns (null, -1) when no user with this id is in the list.
    private Pair<UserShort, Integer> findUserIndex(String userId, ArrayList items) {
        // Skips rows that are not UserShort, such as InviteFriends, and the first match wins: in
        // [InviteFriends, a, b], b gives (b, 2).
        Object item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item instanceof UserShort && TextUtils.equals(((UserShort) item).id, userId)) {
                return new Pair((UserShort) item, i);
            }
        }
        return new Pair<>(null, -1);
    }

    @Override
    public boolean onBackPressed() {
        // After any change, closing the screen finishes with key_has_changes and consumes the back
        // press instead of deferring to super.
        if (hasChanges) {
            Bundle result = new Bundle();
            result.putBoolean("key_has_changes", true);
            ((UserListView) getAttachedView()).finish(true, result);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Error path for blockUser. The progress dialog is hidden only on one's own profile, which
     * matches when blockUser shows it, and refreshItem(-1) is then called on the view.
     */
    private void onSearchError(Throwable t) {
        t.printStackTrace();
        if (isOwnProfile()) {
            ((UserListView) getAttachedView()).hideProgressDialog();
        }
        ((UserListView) getAttachedView()).refreshItem(-1);
    }

    @Override
    public void blockUser(UserShort user) {
        if (isOwnProfile() && getAttachedView() != null) {
            ((UserListView) getAttachedView()).showProgressDialog(2131952153);
        }
        String userId = user.id;
        addRequest(api.unfollow(userId).flatMap((answer) -> this.createBlockAction(userId, answer))
                .onTerminateDetach()
                .subscribe(userPositionPair -> onFollowRemoved(userId, (Pair) userPositionPair), (err) -> onSearchError((Throwable) err)));
    }

    /**
     * hasChanges is set before the view check, so the back result reports the change even when the
     * view is gone. On one's own followings, the row and the user are removed. On followers, or on
     * someone else's followings, the row stays and loses its follow relation through a partial
     * ChangePayload update.
     */
    private void onFollowRemoved(String userId, Pair userPositionPair) {
        hasChanges = true;
        if (getAttachedView() == null) {
            return;
        }
        int index = (Integer) userPositionPair.second;
        UserShort existingUser = (UserShort) userPositionPair.first;
        UserListView.ListType followings = UserListView.ListType.RELATION_FOLLOWINGS;
        if (relationType == followings && isOwnProfile()) {
            if (index > -1 && items.size() > index) {
                items.remove(index);
                ((UserListView) getAttachedView()).removeItem(index);
                toggleEmptyView(items.isEmpty());
            }
            removeUserById(userId);
        } else if (relationType == UserListView.ListType.RELATION_FOLLOWERS
                || !isOwnProfile() && relationType == followings) {
            if (index > -1 && items.size() > index) {
                // existingUser is the same object held in `items`, so this edit changes the
                // displayed row in place.
                existingUser.removeRelation(UserShort.RELATION_TYPE_FOLLOW);
                ((UserListView) getAttachedView()).updateItemPayload(index, new ChangePayload());
            }
            updateUserRelation(userId, UserShort.RELATION_TYPE_FOLLOW, false);
        }
        // Only one's own profile shows the success toast and lowers the title count. The whitelist
        // counter below is lowered for every profile.
        if (isOwnProfile()) {
            ((UserListView) getAttachedView()).hideProgressDialog();
            ToastUtils.showSuccess(2131952128);
            totalCount--;
            updateTitle();
        }
        addUserRequest(userRepository.getCurrentUser().onTerminateDetach().flatMap((u) -> decrementWhitelist(u))
                .onErrorComplete().ignoreElement().subscribe());
        saveState();
    }

    /**
     * A private user gets a follow-request relation and anyone else gets a follow relation, on
     * both the row and the `users` entry. The whitelist counter is raised only for non-private
     * users, and a USER_FOLLOW event is sent with the friend's id.
     */
    private void onFollowAdded(UserShort user, String userId, Pair userPositionPair) {
        hasChanges = true;
        int index = (Integer) userPositionPair.second;
        UserShort existingUser = (UserShort) userPositionPair.first;
        int followCode = user.isPrivateUser() ? UserShort.RELATION_TYPE_FOLLOW_REQUEST : UserShort.RELATION_TYPE_FOLLOW;
        // existingUser is null when the user is not in items, so it is updated only when the user
        // is present.

        if (index > -1 && items.size() > index) {
            existingUser.addRelation(followCode);
            ((UserListView) getAttachedView()).updateItemPayload(index, new ChangePayload());
        }

        updateUserRelation(userId, followCode, true);
        if (!user.isPrivateUser()) {
            addUserRequest(userRepository.getCurrentUser().onTerminateDetach().flatMap((u) -> incrementWhitelist(u))
                    .onErrorComplete().ignoreElement().subscribe());
        }
        saveState();

        Map params = new HashMap();
        params.put("friend_id", user.id);
        analytics.sendUIActionToAnalytics("USER_FOLLOW", params);
    }

    /**
     * Changes only the first `users` entry with this id, adding or removing the relation according
     * to addRole.
     */
    private void updateUserRelation(String userId, int relation, boolean addRole) {
        for (int i = 0; i < users.size(); i++) {
            UserShort userShort = (UserShort) users.get(i);
            if (userShort != null && TextUtils.equals(userShort.id, userId)) {
                if (addRole) {
                    userShort.addRelation(relation);
                } else {
                    userShort.removeRelation(relation);
                }
                break;
            }
        }
    }

    private SingleSource incrementWhitelist(CurrentUser user) {
        user.getCounters().whitelist += 1;
        return userRepository.saveCurrentUser(user);
    }

    private void onFollowError(Throwable t) {
        t.printStackTrace();
        ((UserListView) getAttachedView()).refreshItem(-1);
    }

    private ObservableSource createUnblockAction(String userId, BaseAnswer answer) {
        return createRelationSource(userId);
    }

    /**
     * Handles a cancelled follow request by removing the follow-request relation from the row,
     * when it is shown, and from `users`.
     */
    private void onFollowerRemoved(String userId, Pair userPositionPair) {
        hasChanges = true;
        int index = (int) userPositionPair.second;
        UserShort existingUser = (UserShort) userPositionPair.first;

        if (index > -1 && items.size() > index) {
            existingUser.removeRelation(UserShort.RELATION_TYPE_FOLLOW_REQUEST);
            ((UserListView) getAttachedView()).updateItemPayload(index, new ChangePayload());
        }
        updateUserRelation(userId, UserShort.RELATION_TYPE_FOLLOW_REQUEST, false);
        saveState();
    }

    /**
     * False when no profile id is set; otherwise true only when the profile id equals the
     * signed-in user's id.
     */
    public boolean isOwnProfile() {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return userId.equals(currentUserId);
    }

    @Override
    public void unblockUser(UserShort user) {
        ((UserListView) getAttachedView()).showProgressDialog(2131952153);
        addRequest((api.block(user.id))
                .subscribe(answer -> onBlockAdded(user, answer), (err) -> onBlockFailed(err)));
    }

    /**
     * Marks the user with the blacklist relation and appends it to `users`. `items` and the shown
     * rows are left unchanged, so the user appears only when showAllUsers next rebuilds the rows.
     */
    private void onBlockAdded(UserShort user, AnswerRelation answer) {
        ToastUtils.showSuccess(2131952128);
        user.addRelation(UserShort.RELATION_TYPE_BLACKLIST);
        users.add(user);
        hasChanges = true;
        ((UserListView) getAttachedView()).hideProgressDialog();
        saveState();
    }

    private void onBlockFailed(Throwable t) {
        t.printStackTrace();
        ((UserListView) getAttachedView()).hideProgressDialog();
        ToastUtils.showError(2131952131);
    }

    @Override
    public void removeFollower(String userId) {
        ((UserListView) getAttachedView()).showProgressDialog(2131952153);
        addRequest(api.removeFollower(userId)
                .flatMap((answer) -> createFollowerAction(userId, (BaseAnswer) answer))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(pair -> onRelationRemoved(userId, (Pair) pair), (err) -> onProgressError((Throwable) err)));
    }

    @Override
    public void unfollowUser(String userId) {
        ((UserListView) getAttachedView()).showProgressDialog(2131952153);
        addRequest(api.unblock(userId)
                .flatMap(answer -> createDeleteAction(userId, answer))
                .onTerminateDetach()
                .subscribe(pair -> onUserUnblocked((Pair) pair), (err) -> this.showRemoveError((Throwable) err)));
    }

    private void onUserUnblocked(Pair relationIndexPair) {
        ToastUtils.showSuccess(2131952128);
        hasChanges = true;
        int index = (Integer) relationIndexPair.second;
        if (index > -1 && items.size() > index) {
            items.remove(index);
            ((UserListView) getAttachedView()).removeItem(index);
            // The empty view appears once the last row is gone.
            toggleEmptyView(items.isEmpty());
        }
        ((UserListView) getAttachedView()).hideProgressDialog();
        saveState();
    }

    private void showRemoveError(Throwable t) {
        t.printStackTrace();
        handleErrorWithResId(t, 2131952406);
        ((UserListView) getAttachedView()).hideProgressDialog();
    }

    @Override
    public void toggleFollow(UserShort user) {
        String userId = user.id;
        addRequest(api.cancelFollowRequest(userId).flatMap((answer) -> this.createUnblockAction(userId, answer))
                .subscribe(userPositionPair -> onFollowerRemoved(userId, (Pair) userPositionPair), (err) -> onErrorDefault((Throwable) err)));
    }

    private void onErrorDefault(Throwable t) {
        t.printStackTrace();
        ((UserListView) getAttachedView()).refreshItem(-1);
    }

    @Override
    public void showRelationDialog(UserShort user) {
        switch (relationType) {
            case RELATION_FOLLOWERS:
                dispatchUserAction(user, 3);
                break;
            case RELATION_FOLLOWINGS:
                dispatchUserAction(user, 4);
                break;
            case RELATION_BLOCKLIST:
                if (!user.hasRelation(UserShort.RELATION_TYPE_BLACKLIST)) {
                    dispatchUserAction(user, 1);
                } else {
                    dispatchUserAction(user, 2);
                }
                break;
        }
    }

    /**
     * Maps action codes to dialogs: 1 unblock, 2 unfollow, 3 remove follower and 4 block. Any
     * other code shows nothing.
     */
    private void dispatchUserAction(UserShort user, int action) {
        switch (action) {
            case 1:
                ((UserListView) getAttachedView()).showUnblockDialog(user);
                break;
            case 2:
                ((UserListView) getAttachedView()).showUnfollowDialog(user);
                break;
            case 3:
                ((UserListView) getAttachedView()).showRemoveFollowerDialog(user);
                break;
            case 4:
                ((UserListView) getAttachedView()).showBlockDialog(user);
                break;
        }
    }

    @Override
    public void onRetryClicked() {
        // Enqueues a new InvitesFragment with no argument.
        enqueueAction(InvitesFragment.Companion.newInstance(null), null);
    }

    @Override
    public void onUserClicked(UserShort user) {
        if (!TextUtils.equals(user.id, currentUserId)) {
            user.thumbAvatar = ImageUtils.getSquareThumbUrl(user.avatar, context);
            openProfile(user);
        }
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953428);
    }

    @Override
    public String getCurrentUserId() {
        return currentUserId;
    }

    @Override
    public void followUser(UserShort user) {
        String userId = user.id;
        addRequest((user.isPrivateUser() ? api.sendFollowRequest(userId) : api.follow(userId))
                .flatMap((answer) -> this.createRelationAction(userId, answer))
                .subscribe(userPositionPair -> onFollowAdded(user, userId, (Pair) userPositionPair), (err) -> onFollowError((Throwable) err)));
    }

    @Override
    public void bindView(UserListView view, Bundle restoredState) {
        super.attachView(view, restoredState);
        if (currentUserId == null) {
            ((UserListView) getAttachedView()).finish();
            return;
        }
        if (restoredState != null) {
            searchQuery = restoredState.getString("saved_query");
            hasChanges = restoredState.getBoolean("SAVED_HAS_CHANGES");
            addRequest(createStateSource().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable((state) -> restoreState(restoredState, (SavedState) state))
                    .doOnError((error) -> logRestoreUsersError(error))
                    .onErrorComplete()
                    .subscribe(() -> initItems(), (error) -> logRestoreUsersFailure(error)));
        } else {
            initItems();
        }
        sendScreenNameToAnalytics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The query, flag, page and count go into the Bundle under the keys bindView and
        // restoreState read; the lists themselves are kept only through saveState.
        outState.putString("saved_query", searchQuery);
        outState.putBoolean("SAVED_HAS_CHANGES", hasChanges);
        outState.putInt("SAVED_PAGE", page);
        outState.putInt("SAVED_COUNT", totalCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        // Sends a name only for followings and followers, split by whether the profile is one's
        // own; the blocklist sends none.
        switch (relationType) {
            case RELATION_FOLLOWINGS:
                if (TextUtils.equals(userId, currentUserId)) {
                    analytics.sendScreenNameToAnalytics("FOLLOWING_MY");
                } else {
                    analytics.sendScreenNameToAnalytics("FOLLOWING_USER");
                }
                break;
            case RELATION_FOLLOWERS:
                if (TextUtils.equals(userId, currentUserId)) {
                    analytics.sendScreenNameToAnalytics("FOLLOWERS_MY");
                } else {
                    analytics.sendScreenNameToAnalytics("FOLLOWERS_USER");
                }
                break;
        }
    }
}
