/*
 * Loads paged recommendation groups or search results, filters out users that cannot be added,
 * tracks the selection and finally adds it to an existing chat or opens the new-group screen.
 * users is what the view shows, and itemIds records which ids are listed so later pages skip
 * duplicates. selectedUsers and selectedIds hold the selection, which is kept at the top when no
 * search is active. attachView restores the query and saved lists, then initItems fills the view.
 * Changes to the lists end in saveState. A null chatId means a new group.
 */
package app.chat.adduser;

import io.reactivex.rxjava3.core.ObservableSource;

import app.contract.AnalyticsTracker;
import app.contract.ChatRepository3;
import app.contract.DeeplinkHandler;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import app.holder.EmptyViewHolder;
import app.hilt4.NewGroupFragment;
import ui.userlist.adapter.PlaceholderItem;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.UsersGroup;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRecommendationsUsers;
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers;
import com.dorriren.preggie.data.remote.answer.chat.AnswerUserSuggestions;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class AddUsersPresenterImpl extends BasePresenter implements ListPresenter {

    /**
     * The rows currently shown by the view, in display order; positions passed to onItemClick
     * index into it.
     */
    private ArrayList<UserShort> users = new ArrayList<>();
    private final SavedStateStore savedStateStore;

    private final ChatRepository3 repository;
    private final AnalyticsTracker analytics;
    private ArrayList<UserShort> selectedUsers = new ArrayList<>();

    /**
     * Ids of the users already listed. It is used only for membership checks in canAddUser, so its
     * order does not matter.
     */
    private ArrayList<String> itemIds = new ArrayList<>();
    /**
     * Ids of recommendation groups seen since the last reset; the last one is the cursor for the
     * next page.
     */
    private final ArrayList<String> groupIds = new ArrayList<>();
    /**
     * Filled only when the members of an existing chat are loaded; it is also the fallback member
     * count in updateCounter.
     */
    private ArrayList<String> memberIds = new ArrayList<>();
    private ArrayList<String> blacklistIds = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * The id of the last user in the last non-empty group of the latest page, passed to userSource
     * together with usersCursor.
     */
    private String recommendationsCursor;
    private String usersCursor;
    private String chatId;
    private String searchQuery;
    /**
     * The paging token from the latest search answer; null asks for the first page.
     */
    private String scrollId;

    public AddUsersPresenterImpl(ChatRepository3 repository, DimensionUtils dimensionUtils, AnalyticsTracker analytics, DeeplinkHandler deeplinkHandler, UserRepository userRepository, SavedStateStore savedStateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.analytics = analytics;
        this.savedStateStore = savedStateStore;
    }

    private void doCountError(Throwable error) {
        error.printStackTrace();
        // A failed member count falls back to the member count held locally.
        updateCounter(null);
    }

    /**
     * Replaces the lists with the saved copies only when the saved bundle is present; otherwise
     * the current state is kept. The restored users list is empty if none was saved.
     */
    private io.reactivex.rxjava3.core.CompletableSource applySavedState(SavedState savedState) {
        if (savedState.getState() != null) {
            users = savedState.getUsers() == null ? new ArrayList<>() : new ArrayList<>(savedState.getUsers());
            // These keys must match the ones saveState writes.
            selectedUsers = (ArrayList<UserShort>) savedState.getState().getSerializable("saved_selected");
            selectedIds = savedState.getState().getStringArrayList("saved_selected_ids");
            itemIds = savedState.getState().getStringArrayList("saved_items_ids");
            memberIds = savedState.getState().getStringArrayList("saved_members_ids");
            scrollId = savedState.getState().getString("SAVED_SCROLL_ID");
        }
        // Completes at once, so the restore chain in attachView moves on to initItems.
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    private boolean hasGroup(String groupId) {
        return groupIds.contains(groupId);
    }

    private void doRestoreError(Throwable error) {
        logState("restoration chat add users ERROR: " + error);
        // Both restore handlers log and report to Crashlytics; neither retries.
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void doStateRestoreError(Throwable error) {
        logState("restoration chat add users state ERROR: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void doError(Throwable error) {
        error.printStackTrace();
        ((ListView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(error);
    }

    private void finish() {
        ((ListView) getAttachedView()).hideProgressDialog();
        ((ListView) getAttachedView()).finish();
    }

    private void initItems() {
        // Without a query the recommendations are shown; for an existing chat the first load also
        // fetches members and the black list. A non-empty restored list is shown as is, with no
        // request.
        if (TextUtils.isEmpty(searchQuery)) {
            if (users.isEmpty()) {
                loadUsers(true, (chatId != null), false);
            } else {
                ((ListView) getAttachedView()).showItems(users);
            }
        } else {
            // With a restored query the search field is refilled, and the flag tells the view
            // whether a new search follows.
            boolean shouldReload = users.isEmpty();
            ((ListView) getAttachedView()).setSearchInput(searchQuery, shouldReload);

            if (shouldReload) {
                searchUsers(true, true);
            } else {
                ((ListView) getAttachedView()).showItems(users);
            }
        }

        ((ListView) getAttachedView()).allowStateRestoration();
        updateConfirmButton();
        loadFragmentResults();
    }

    /**
     * refreshing receives the updatedQuery flag from onSuggestionsLoaded. When reset and
     * updatedQuery are both true (a retry), the list is replaced in one step. Otherwise the page
     * is appended: after a reset without updatedQuery, searchUsers has already emptied the list,
     * so previousSize is 0 and the whole list is shown. For a next page only the new rows are
     * announced, e.g. 20 rows shown and 15 new give notifyItemRangeChanged(20, 15). An empty page
     * turns endless paging off.
     */
    private void doSearchSuccess(boolean reset, boolean refreshing, AnswerUserSuggestions answer) {
        scrollId = answer.scrollId;
        int previousSize = users.size();

        if (reset) {
            // Cleared before filtering, so duplicates are judged against this page and not against
            // the rows about to be replaced.
            itemIds.clear();
        }

        // Passing true lets selected users appear in search results, marked as selected.
        ArrayList<UserShort> newUsers = new ArrayList<>(filterNewUsers(answer.result, true));

        if (reset && refreshing) {
            users.clear();
            users.addAll(newUsers);
            ((ListView) getAttachedView()).showItems(users);
        } else {
            users.addAll(newUsers);
            if (previousSize == 0) {
                ((ListView) getAttachedView()).showItems(users);
            } else {
                ((ListView) getAttachedView()).notifyItemRangeChanged(previousSize, newUsers.size());
            }
        }

        ((ListView) getAttachedView()).setVisible(!answer.result.isEmpty());
        ((ListView) getAttachedView()).setRefreshing(false);
        ((ListView) getAttachedView()).setEnabled(false);
        ((ListView) getAttachedView()).hideKeyboard();

        updateConfirmButton();
        saveState();
    }

    private void doSearchUsersError(Throwable error) {
        error.printStackTrace();
        ((ListView) getAttachedView()).setRefreshing(false);
        ((ListView) getAttachedView()).setEnabled(false);
        updateConfirmButton();
    }

    /**
     * Replaces memberIds with the chat's current members, then loads the chat's black list, and
     * only then asks for the first recommendations page. This order lets canAddUser exclude both
     * kinds of user from that page.
     */
    private ObservableSource loadRecommendationsAfterMembers(AnswerRelationUsers response) {
        memberIds = new ArrayList<>();
        if (response.users != null) {
            for (UserShort user : response.users) {
                memberIds.add(user.id);
            }
        }

        // The chat's black list is left out too: its users cannot be added.
        return repository.blacklistUsers(chatId, 200).flatMap(blacklist -> {
            blacklistIds = new ArrayList<>();
            if (((AnswerRelationUsers) blacklist).users != null) {
                for (UserShort user : ((AnswerRelationUsers) blacklist).users) {
                    blacklistIds.add(user.id);
                }
            }
            // Uses the cursors as loadUsers set them before the chain started.
            return repository.userSource(usersCursor, recommendationsCursor);
        });
    }

    /**
     * refreshing receives updatedQuery. groupIds and itemIds are reset before filtering. Each
     * group id is recorded once, and the addable users of each group are collected; selected users
     * are left out here because they are already at the top.
     */
    private void doSuccess(boolean reset, boolean refreshing, AnswerRecommendationsUsers answer) {
        ArrayList<UserShort> newUsers = new ArrayList<>();
        int previousSize = users.size();

        if (reset) {
            groupIds.clear();
            itemIds.clear();
        }

        for (int i = 0; i < answer.result.size(); i++) {
            UsersGroup group = answer.result.get(i);
            if (!hasGroup(group.id)) {
                groupIds.add(group.id);
            }

            newUsers.addAll(filterNewUsers(group.items, false));
            if (!group.items.isEmpty()) {
                // Example: a group with items u1, u2 followed by an empty group leaves
                // recommendationsCursor at u2.
                recommendationsCursor = group.items.get(group.items.size() - 1).id;
            }
        }

        ((ListView) getAttachedView()).setVisible(!answer.result.isEmpty());
        ((ListView) getAttachedView()).setRefreshing(false);
        ((ListView) getAttachedView()).setEnabled(false);

        // A retry rebuilds the list as the selected users first, then the new page; itemIds gets
        // the selected ids back because it was cleared above.
        if (reset && refreshing) {
            users.clear();
            users.addAll(selectedUsers);
            itemIds.addAll(selectedIds);
            users.addAll(newUsers);
            ((ListView) getAttachedView()).showItems(users);
        } else {
            users.addAll(newUsers);
            // After a reset without updatedQuery, loadUsers has already put the selected users in
            // the list. previousSize then equals their count, and the page is announced as
            // appended after them; it is shown in full only when nothing was selected.
            if (previousSize == 0) {
                ((ListView) getAttachedView()).showItems(users);
            } else {
                ((ListView) getAttachedView()).notifyItemRangeChanged(previousSize, newUsers.size());
            }
        }

        saveState();
    }

    private void doLoadError(Throwable error) {
        error.printStackTrace();
        ((ListView) getAttachedView()).setRefreshing(false);
        ((ListView) getAttachedView()).setEnabled(false);
        ((ListView) getAttachedView()).setVisible(false);
        handleErrorMessage(error);
    }

    private void updateCounter(Integer count) {
        // Example: 2 selected and a member count of 4 give "6/200". With count null,
        // memberIds.size() stands in, and that is 0 for a new group.
        String counter = TextUtils.concat(String.valueOf((selectedUsers.size() + (count == null ? memberIds.size() : count))), "/", String.valueOf(200)).toString();
        ((ListView) getAttachedView()).showTitle(counter);
    }

    private void saveState() {
        // The user list is copied, so later edits to users do not change the snapshot handed to
        // the store.
        ArrayList<UserShort> usersCopy = users == null ? null : new ArrayList<>(users);
        Bundle stateBundle = new Bundle();
        stateBundle.putString("SAVED_SCROLL_ID", scrollId);
        stateBundle.putSerializable("saved_selected", selectedUsers);
        stateBundle.putStringArrayList("saved_selected_ids", selectedIds);
        stateBundle.putStringArrayList("saved_items_ids", itemIds);
        stateBundle.putStringArrayList("saved_members_ids", memberIds);
        // Stored under customTag, the same key getSavedStateObservable reads back.
        SavedState savedState = new SavedState(customTag, System.currentTimeMillis(), null, null, usersCopy, stateBundle);
        savedStateStore.saveState(savedState);
    }

    private io.reactivex.rxjava3.core.Maybe getSavedStateObservable() {
        return savedStateStore.observeState(customTag);
    }

    /**
     * Enabled with at least one selected user for an existing chat and at least two for a new
     * group; onConfirmClicked applies the same two-user limit for a new group.
     */
    private void updateConfirmButton() {
        ((ListView) getAttachedView()).setEmptyState(selectedUsers.size() >= (hasChatId() ? 1 : 2));
    }

    /**
     * Returns the users that canAddUser accepts, marks each with whether it is selected and
     * records its id in itemIds, so a user repeated later in the same answer is dropped. A null
     * source gives an empty list.
     */
    private List filterNewUsers(List source, boolean markSelected) {
        List filteredUsers = new ArrayList();
        if (source == null) {
            return filteredUsers;
        }

        for (UserShort user : (Iterable<UserShort>) source) {
            if (!canAddUser(user.id, markSelected)) {
                continue;
            }

            user.isSelected = selectedIds.contains(user.id);
            filteredUsers.add(user);
            itemIds.add(user.id);
        }

        return filteredUsers;
    }

    /**
     * A user is rejected if already a member, on the chat's black list or already listed. Selected
     * users are allowed only when includeSelected is true.
     */
    private boolean canAddUser(String userId, boolean includeSelected) {
        return !memberIds.contains(userId) && !blacklistIds.contains(userId) && !itemIds.contains(userId) && (includeSelected || !selectedIds.contains(userId));
    }

    private String lastGroupId() {
        // Null before the first recommendations page, which loadUsers treats as nothing to page
        // from.
        return groupIds.isEmpty() ? null : groupIds.get(groupIds.size() - 1);
    }

    /**
     * reset restarts paging from the first result page. When updatedQuery is false, the list is
     * emptied and shown at once with the refresh spinner. When it is true (a retry), the old rows
     * stay until the answer replaces them, and the endless list's own loading state is used
     * instead. An empty query is sent as null.
     */
    private void searchUsers(boolean reset, boolean updatedQuery) {
        if (reset) {
            scrollId = null;
        }

        if (reset && !updatedQuery) {
            users.clear();
            itemIds.clear();
            ((ListView) getAttachedView()).showItems(users);
            saveState();
            ((ListView) getAttachedView()).setRefreshing(true);
        }

        if (updatedQuery) {
            ((ListView) getAttachedView()).startLoading();
        } else {
            ((ListView) getAttachedView()).setEnabled(true);
        }

        String query = null;
        if (!TextUtils.isEmpty(searchQuery)) {
            query = searchQuery;
        }

        addRequest(repository.searchUsersPage(query, scrollId).subscribe((result) -> {
            onSuggestionsLoaded(reset, updatedQuery, (AnswerUserSuggestions) result);
        }, (error) -> {
            onSearchUsersError((Throwable) error);
        }));
    }

    /**
     * Loads recommendations without reloading members or the black list.
     */
    public void reloadUsers(boolean reset, boolean updatedQuery) {
        loadUsers(reset, false, updatedQuery);
    }

    /**
     * withRecommended is true only for the first load of an existing chat. reloadUsers passes
     * false, so later reloads keep the member and black-list ids from that load.
     */
    public void loadUsers(boolean reset, boolean withRecommended, boolean updatedQuery) {
        // Before the first page has landed the next page is that first page again, and both would
        // be listed (the fragment's resume asks for the next page while the first one loads).
        if (!reset && lastGroupId() == null) return;
        // A reset that is not a retry cuts the list down to the selected users, shows and saves
        // it, and starts the spinner before the request.
        if (reset && !updatedQuery) {
            users.clear();
            users.addAll(selectedUsers);
            itemIds.clear();
            itemIds.addAll(selectedIds);
            groupIds.clear();
            ((ListView) getAttachedView()).showItems(users);
            saveState();
            ((ListView) getAttachedView()).setRefreshing(true);
        }

        if (updatedQuery) {
            ((ListView) getAttachedView()).startLoading();
        } else {
            ((ListView) getAttachedView()).setEnabled(true);
        }

        if (reset) {
            // A reset clears both cursors so the first page is requested. A next page uses the
            // last group id as usersCursor and keeps the recommendationsCursor from the previous
            // answer.
            usersCursor = null;
            recommendationsCursor = null;
        } else {
            usersCursor = lastGroupId();
        }

        // For an existing chat, current members are loaded first so they can be excluded
        addRequest(
                (withRecommended
                        ? repository.relationUsers(chatId, 200).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                .flatMap(response -> loadRecommendationsAfterMembers((AnswerRelationUsers) response))
                        : repository.userSource(usersCursor, recommendationsCursor))
                        .subscribe(
                                (result) -> {
                                    onRecommendationsLoaded(reset, updatedQuery, (AnswerRecommendationsUsers) result);
                                }, (error) -> {
                                    onRecommendationsError((Throwable) error);
                                }
                        )
        );
    }

    public boolean hasChatId() {
        return chatId != null;
    }

    @Override
    public void attachView(ListView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Only the query lives in this bundle; the lists come from the saved-state store
            // below.
            searchQuery = savedInstanceState.getString("saved_query");
        }

        // A new group has no members to count, so the counter shows only the selection.
        if (chatId == null) {
            updateCounter(null);
        } else {
            addRequest(repository.countMembers(chatId).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).onTerminateDetach().subscribe(
                            (result) -> {
                                updateCounter((Integer) result);
                            },
                            (error) -> {
                                onCountError((Throwable) error);
                            }
                    )
            );
        }

        int titleRes = chatId == null ? R.string.title_new_group_add_users : R.string.title_chat_members_add_users;
        ((ListView) getAttachedView()).showError(AppResources.getString(titleRes));

        int actionTextRes = chatId == null ? R.string.only_2_select_more : R.string.no_users_to_add;
        ((ListView) getAttachedView()).setActionButtonText(AppResources.getString(actionTextRes));

        // A restore error is logged and swallowed by onErrorComplete, and an empty store completes
        // without applying anything, so initItems runs in each of these cases.
        if (savedInstanceState != null) {
            addRequest(
                    getSavedStateObservable()
                            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                            .flatMapCompletable(state -> restoreSavedState((SavedState) state))
                            .doOnError(error -> logRestoreError(error))
                            .onErrorComplete()
                            .subscribe(
                                    () -> initItems(),
                                    error -> logRestoreStateError(error)
                            )
            );
        } else {
            initItems();
        }

        sendScreenNameToAnalytics();
    }

    private void onLoadError(Throwable error) {
        doError(error);
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        // The new-group screen is opened with this request code. Its successful result closes this
        // screen too and passes the result on.
        if (result.getRequestCode().equals("REQUEST_CODE_ADD_USERS_SETTINGS") && result.isSuccess()) {
            ((ListView) getAttachedView()).finish(true, result.getResult());
        } else {
            super.handleFragmentResult(result);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View view) {
        // Ignores clicks for positions the list does not hold.
        if (position < 0 || position >= users.size()) {
            return;
        }

        // An EmptyViewHolder in the first row is not a user row, so the click is ignored.
        if (position == 0 && recyclerView.getChildViewHolder(view) instanceof EmptyViewHolder) {
            return;
        }

        UserShort user = users.get(position);
        String userId = user.id;
        boolean isSelected = user.isSelected;
        // isSelected keeps the state from before the click, while the user object is flipped in
        // place.
        user.isSelected = !isSelected;

        if (isSelected) {
            // Matched by id, not by object reference.
            for (int index = 0; index < selectedUsers.size(); index++) {
                if (TextUtils.equals(selectedUsers.get(index).id, userId)) {
                    selectedUsers.remove(index);
                    break;
                }
            }

            selectedIds.remove(userId);
        } else {
            selectedUsers.add(user);
            selectedIds.add(userId);
        }

        if (!TextUtils.isEmpty(searchQuery)) {
            ((ListView) getAttachedView()).notifyItemChanged(position, new PlaceholderItem());
        } else {
            // Without a search, selected users are kept at the top of the list
            int targetIndex;

            // The targets keep the selected block at the top. A deselected user goes just after
            // the remaining selected ones, and a newly selected user goes to the last selected
            // slot. Example: with 2 selected at 0 and 1, tapping the row at 5 makes 3 selected and
            // target 2, so the row moves from 5 to 2. Tapping the user at 0 of 3 selected leaves
            // 2, so target 2 places it after them.
            if (isSelected) {
                targetIndex = selectedUsers.size();
            } else {
                targetIndex = selectedUsers.size() - 1;
            }

            // The row is already in place, so it is only redrawn.
            if (targetIndex == position) {
                ((ListView) getAttachedView()).notifyItemChanged(position, new PlaceholderItem());
            } else {
                users.remove(position);
                // The order of itemIds is not used, so the id is simply moved to the end.
                itemIds.remove(userId);
                users.add(targetIndex, user);
                itemIds.add(userId);
                ((ListView) getAttachedView()).showRange(position, targetIndex);
                ((ListView) getAttachedView()).notifyItemChanged(targetIndex, new PlaceholderItem());
            }
        }

        // Each toggle refreshes the button, recounts with the member count held locally and saves
        // state.
        updateConfirmButton();
        updateCounter(null);
        saveState();
    }

    @Override
    public void setQuery(String query) {
        chatId = query;
    }

    @Override
    public void onRetry() {
        // Pull to refresh reloads the first page of the active mode as a retry, so rows are
        // replaced only when the answer arrives.
        if (!TextUtils.isEmpty(searchQuery)) {
            searchUsers(true, true);
        } else {
            reloadUsers(true, true);
        }
    }

    @Override
    public void onConfirmClicked() {
        if (hasChatId()) {
            // For an existing chat the selection is added directly. A new group needs at least two
            // users before the settings screen opens.
            createChat();
        } else if (selectedUsers.size() >= 2) {
            showFragment(NewGroupFragment.newInstance(selectedUsers), "REQUEST_CODE_ADD_USERS_SETTINGS");
        }
    }

    @Override
    public void doOnSearchPressed(String query) {
        searchQuery = query;
        // An empty query returns to recommendations. Both branches start from the first page and
        // empty the list first.
        if (TextUtils.isEmpty(query)) {
            reloadUsers(true, false);
        } else {
            searchUsers(true, false);
        }
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.log_tag_chat_add_users);
    }

    private void onCountError(Throwable error) {
        doCountError(error);
    }

    private void onSuggestionsLoaded(boolean reset, boolean updatedQuery, AnswerUserSuggestions answer) {
        doSearchSuccess(reset, updatedQuery, answer);
    }

    @Override
    public void onResume() {
        // Called for the next page when the list reaches its end; loadUsers ignores it until a
        // first recommendations page exists.
        if (!TextUtils.isEmpty(searchQuery)) {
            searchUsers(false, false);
        } else {
            reloadUsers(false, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the query across recreation; attachView reads it back.
        outState.putString("saved_query", searchQuery);
        super.onSaveInstanceState(outState);
    }

    private void onSearchUsersError(Throwable error) {
        doSearchUsersError(error);
    }

    private void onRecommendationsLoaded(boolean reset, boolean updatedQuery, AnswerRecommendationsUsers answer) {
        doSuccess(reset, updatedQuery, answer);
    }

    /**
     * Shows a progress dialog. When the request completes, finish closes the dialog and the
     * screen; on failure, onLoadError closes the dialog and shows the error.
     */
    private void createChat() {
        ((ListView) getAttachedView()).showProgressDialog(R.string.progress_adding_users);
        addRequest(
                repository.createChat(selectedUsers, selectedIds, chatId)
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(
                                () -> finish(),
                                error -> onLoadError(error)
                        )
        );
    }

    private void onRecommendationsError(Throwable error) {
        doLoadError(error);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        String screenName = "MESSENGER_SEARCH_FAVORITES";
        analytics.sendScreenNameToAnalytics(screenName);
    }

    private void logRestoreStateError(Throwable error) {
        doStateRestoreError(error);
    }

    private void logRestoreError(Throwable error) {
        doRestoreError(error);
    }

    private io.reactivex.rxjava3.core.CompletableSource restoreSavedState(SavedState savedState) {
        return applySavedState(savedState);
    }
}
