/*
 * Shows a paged list of users for starting a chat and keeps it across screen recreation. The list
 * is either a default list from the mention repository or the results for a typed search query.
 * onInitialize either starts a fresh load or restores the list and scroll id from the saved-state
 * store, and then initItems decides whether to fetch or only redisplay. Both loaders share the
 * users list and scrollId: each successful page replaces or extends the list, tells the view which
 * range changed and writes a snapshot through saveState. Picking a user requests a suggestion for
 * that user, then finishes the view with the user in its extras.
 */
package app.favorites;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.chat.adduser.AddUsersFragment;
import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.MentionRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.UserlistAnswer;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends BasePresenter implements FavoritesContract {
    private final MentionRepository mentionRepository;
    private final AnalyticsTracker analytics;

    private String searchQuery;
    /**
     * Holds every page loaded so far, in display order. A restore can set it to null when the
     * snapshot has no list; initItems replaces null with an empty list before anything reads it.
     */
    private ArrayList<UserShort> users = new ArrayList<>();
    /**
     * Paging cursor for search requests: null asks for the first page, and each search answer
     * replaces it with the cursor for the next page.
     */
    private String scrollId;
    private final SavedStateStore savedStateStore;

    public FavoritesFragment(MentionRepository mentionRepository, AnalyticsTracker analytics, DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, SavedStateStore savedStateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.mentionRepository = mentionRepository;
        this.analytics = analytics;
        this.savedStateStore = savedStateStore;
    }

    /**
     * Загружает сохранного состояния из room.
     */
    private io.reactivex.rxjava3.core.Maybe<SavedState> loadSavedState() {
        // Reads the snapshot stored under customTag, the same key saveState writes with, so this
        // presenter gets back only its own list and cursor.
        return savedStateStore
                .observeState(customTag);
    }

    /**
     * Загружает сохранное состояние фрагмента.
     *
     * @param savedState сохранное состояние из room.
     */
    private io.reactivex.rxjava3.core.CompletableSource restoreSavedState(SavedState savedState) {
        // A snapshot without a state bundle leaves the current fields untouched, so initItems then
        // works from whatever users and scrollId already hold.
        if (savedState.getState() != null) {
            users = savedState.getUsers() == null ? null : new ArrayList<>(savedState.getUsers());
            scrollId = savedState.getState()
                    .getString("SAVED_SCROLL_ID");
        }
        // Completes at once, so the restore chain in onInitialize goes straight on to
        // onStateRestored.
        return io.reactivex.rxjava3.core.Completable.complete();
    }


    /**
     * Действия при ошибке восстановления состояния фрагмента.
     */
    private void onRestoreFailed(Throwable throwable) {
        logState("restoration bookmarks state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance()
                .recordException(throwable);
    }

    /**
     * Действия после выполнения восстановления состояния фрагмента.
     */
    private void onStateRestored() {
        // Runs after a restore, or after a failed or empty one: a non-empty restored list is only
        // redisplayed, while an empty one triggers a fresh load.
        initItems();
        getAttachedView().allowStateRestoration();
    }

    private void logRestoreError(Throwable throwable) {
        logState("restoration bookmarks state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance()
                .recordException(throwable);
    }

    private void onStartChatFailed(Throwable throwable) {
        getAttachedView().hideProgressDialog();
        MessageUtils.showMessage(R.string.network_error);
        throwable.printStackTrace();
        FirebaseCrashlytics.getInstance()
                .recordException(throwable);
    }

    private void openChatWith(UserShort user) {
        analytics.sendUIActionToAnalytics("MESSENGER_NEWCHAT");
        Bundle extras = new Bundle();
        extras.putSerializable("key_user", user);
        getAttachedView().hideProgressDialog();
        // The caller reads the chosen user from the extras under "key_user".
        getAttachedView().finish(true, extras);
    }

    private void handleUsersPage(boolean isRefreshing, boolean startNew, UserlistAnswer answer) {
        // Size is taken before appending so the view can be told where the new rows start. For
        // example, with 20 users held and 10 arriving, notifyUsersInserted(20, 10) is called and
        // the list grows to 30.
        int oldCount = users.size();
        if (answer.result == null) {
            // A missing result is treated as an empty page so that addAll, size and the
            // endless-mode check below all work.
            answer.result = new ArrayList<>();
        }
        scrollId = answer.scrollId;
        // Only pull-to-refresh (both flags true) replaces the list here. A full reload already
        // cleared the list before its request, so it reaches the else branch with oldCount 0 and
        // redraws the whole list.
        if (isRefreshing && startNew) {
            users.clear();
            users.addAll(answer.result);
            getAttachedView().showUsers(users);
        } else {
            users.addAll(answer.result);
            if (oldCount == 0) {
                getAttachedView().showUsers(users);
            } else {
                getAttachedView().notifyUsersInserted(oldCount, answer.result.size());
            }
        }

        // An empty page switches endless mode off, so no further load-more is requested until a
        // refresh.
        getAttachedView().setEndlessModeEnabled(answer.result != null && !answer.result.isEmpty());
        getAttachedView().setProgressVisible(false);
        getAttachedView().setLoadMoreProgressVisible(false);
        getAttachedView().hideKeyboard();
        saveState();
    }

    private void onSearchPageFailed(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().setProgressVisible(false);
        getAttachedView().setLoadMoreProgressVisible(false);
    }

    private void handleSearchResults(boolean isRefreshing, boolean startNew, Pair<List<UserShort>, Boolean> value) {
        int count = users.size();
        // The second element of the pair is true when there are no more items, so endless mode is
        // enabled only while more remain.
        boolean noMoreItems = value.second;
        getAttachedView().setEndlessModeEnabled(!noMoreItems);
        getAttachedView().setProgressVisible(false);
        getAttachedView().setLoadMoreProgressVisible(false);

        if (isRefreshing && startNew) {
            users.clear();
            users.addAll(value.first);
            getAttachedView().showUsers(users);
        } else {
            users.addAll(value.first);
            if (count == 0) {
                getAttachedView().showUsers(users);
            } else {
                getAttachedView().notifyUsersInserted(count, value.first.size());
            }
        }
        saveState();
    }

    private void onLoadPageFailed(Throwable throwable) {
        throwable.printStackTrace();
        getAttachedView().setProgressVisible(false);
        getAttachedView().setLoadMoreProgressVisible(false);
    }

    private void applyCurrentUser(CurrentUser currentUser) {
        // The current user can arrive after the view has been detached, and then there is nothing
        // to update.
        if (getAttachedView() == null) return;
        // Business accounts never see the group chat button, and everyone else gets it back once
        // their profile loads.
        getAttachedView().setGroupChatButtonVisible(!currentUser.isBusiness);
    }

    private void loadSearchPage(boolean isRefreshing, boolean startNew) {
        if (isRefreshing) {
            // A refresh drops the cursor so the search starts again from the first page. Load-more
            // keeps the last cursor.
            scrollId = null;
        }
        // There are three modes: a full reload (true, false) hides the group button, shows the
        // spinner and empties the list. Pull-to-refresh (true, true) keeps the rows until the
        // answer replaces them. Load-more (false, false) shows only the bottom progress.
        if (isRefreshing && !startNew) {
            getAttachedView().setGroupChatButtonVisible(false);
            getAttachedView().setProgressVisible(true);
            getAttachedView().onRefreshStarted();
            users.clear();
            getAttachedView().showUsers(users);
        } else if (isRefreshing) {
            getAttachedView().onRefreshStarted();
        } else if (!startNew) {
            getAttachedView().setLoadMoreProgressVisible(true);
        }
        addRequest(mentionRepository.subscribeMentions(searchQuery, scrollId)
                .subscribe(answer -> handleUsersPage(isRefreshing, startNew, answer), this::onSearchPageFailed));
    }

    private void initItems() {
        if (users == null) {
            users = new ArrayList<>();
        }
        // With no query, the default list is redisplayed if restored and fetched otherwise. With a
        // query, the search field is refilled and searched only when nothing was restored.
        if (TextUtils.isEmpty(searchQuery)) {
            if (users.isEmpty()) {
                loadCurrentUser();
                loadPage(true, false);
            } else {
                getAttachedView().showUsers(users);
            }
        } else {
            // initial is true when no rows came back from saved state, and it is passed along with
            // the query to setSearchInput.
            boolean initial = users.isEmpty();
            getAttachedView().setSearchInput(searchQuery, initial);
            if (initial) {
                loadSearchPage(true, false);
            } else {
                getAttachedView().showUsers(users);
            }
        }
        // Pending fragment results are processed in every branch, whether the list was fetched or
        // redisplayed.
        loadFragmentResults();
    }

    private void saveState() {
        // Stores a copy, so later changes to users do not alter the saved snapshot.
        ArrayList<UserShort> list = users == null ? null : new ArrayList<>(users);
        Bundle bundle = new Bundle();
        bundle.putString("SAVED_SCROLL_ID", scrollId);
        savedStateStore.saveState(new SavedState(customTag, System.currentTimeMillis(), null, null, list, bundle));
    }

    private void loadCurrentUser() {
        addRequest(userRepository.getCurrentUser()
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::applyCurrentUser, Throwable::printStackTrace));
    }

    @Override
    public FavoritesView getAttachedView() {
        return (FavoritesView) super.getAttachedView();
    }

    @Override
    public void onInitialize(FavoritesView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // A non-null bundle means recreation: the query comes from the bundle, while the list and
        // cursor come from the store.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("saved_query");
            // Restore errors are logged and then turned into completion, so onStateRestored still
            // runs and the screen falls back to a fresh load.
            addRequest(loadSavedState()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(this::restoreSavedState)
                    .doOnError(this::onRestoreFailed)
                    .onErrorComplete()
                    .subscribe(this::onStateRestored, this::logRestoreError));
        } else {
            // The button stays hidden until loadCurrentUser confirms a non-business account.
            getAttachedView().setGroupChatButtonVisible(false);
            initItems();
        }

        sendScreenNameToAnalytics();
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess toProcess) {
        // Only a successful, non-empty group chat result closes this screen and passes that result
        // on. Any other result goes to the base handling.
        if (toProcess.getRequestCode().equals("REQUEST_CODE_GROUP_CHAT") &&
            toProcess.isSuccess() &&
            !toProcess.getResult().isEmpty())
        {
            getAttachedView().finish(true, toProcess.getResult());
        } else {
            super.handleFragmentResult(toProcess);
        }
    }

    @Override
    public void openGroupChatCreation() {
        showFragment(new AddUsersFragment(), "REQUEST_CODE_GROUP_CHAT");
    }

    @Override
    public void doOnSearchPressed(String query) {
        this.searchQuery = query;
        // An empty query switches back to the default list. Otherwise a fresh search starts from
        // its first page.
        if (TextUtils.isEmpty(query)) {
            loadPage(true, false);
        } else {
            loadSearchPage(true, false);
        }
    }

    @Override
    public void onRefresh() {
        if (TextUtils.isEmpty(searchQuery)) {
            loadPage(true, true);
        } else {
            loadSearchPage(true, true);
        }
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.favorites_presenter);
    }

    /**
     * The flag combinations mean the same as in loadSearchPage. isRefreshing is also passed to
     * loadMentions, and each answer is handled on the main thread.
     */
    public void loadPage(boolean isRefreshing, boolean startNew) {
        if (isRefreshing && !startNew) {
            getAttachedView().setProgressVisible(true);
            getAttachedView().onRefreshStarted();
            users.clear();
            getAttachedView().showUsers(users);
        } else if (isRefreshing) {
            getAttachedView().onRefreshStarted();
        } else if (!startNew) {
            getAttachedView().setLoadMoreProgressVisible(true);
        }
        addRequest(mentionRepository
                .loadMentions(isRefreshing)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(value -> handleSearchResults(isRefreshing, startNew, value), this::onLoadPageFailed));
    }

    @Override
    public void onLoadMore() {
        // Load-more continues whichever list is showing, chosen by whether a query is set.
        if (!TextUtils.isEmpty(searchQuery)) {
            loadSearchPage(false, false);
        } else {
            loadPage(false, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the query goes into the bundle. The list and cursor are written to the saved-state
        // store instead.
        outState.putString("saved_query", searchQuery);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("MESSENGER_SEARCH_FAVORITES");
    }

    @Override
    public void onUserSelected(final UserShort user) {
        // The progress dialog is hidden again by openChatWith on success or by onStartChatFailed
        // on error.
        getAttachedView().showProgressDialog(R.string.conversation_opening);
        addRequest(mentionRepository.getMentionSuggest(user)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(() -> openChatWith(user), this::onStartChatFailed));
    }
}
