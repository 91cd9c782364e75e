/*
 * Loads and edits a topic's member, admin or ban list for a TopicUsersView. onViewBound attaches
 * the view, creates the adapter, fetches the caller's roles and the owner, restores saved state or
 * starts the first load, and sets the title. Paging runs through loadMembers and onMembersLoaded.
 * A member tap opens a bottom menu whose result comes back via handleFragmentResult to
 * onMenuItemSelected, then a confirm dialog, a repository call and an apply method that updates
 * items and adminIds. After each load and each change, saveState writes the page, admin ids and a
 * copy of items to SavedStateStore under customTag, which loadSavedState reads back on recreation.
 * setArguments must be called before onViewBound.
 */
package ui.topicusers;

import app.articles.DiffableListItem;
import app.chat.ui.ChatInviteFragment;
import app.contract.DeeplinkHandler;
import app.contract.ReactionRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;
import app.error.ErrorViewBuilder;
import app.helpers.ChatMessageUtils;
import app.helpers.RxHelper;
import menu.MenuFragment;
import app.profile.ProfileFragments;
import reactive.RxSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.InviteFriends;
import com.dorriren.preggie.domain.models.chat.ChatMembersInfo;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicUsersPresenter extends BasePresenter<TopicUsersView> implements TopicUsersPresenterContract {
    /**
     * One of the contract's list-type constants; it picks which list is loaded, the title and
     * which menu entries appear.
     */
    private int usersType;
    private final ReactionRepository repository;
    private String topicId;
    private final SavedStateStore savedStateStore;
    /**
     * Filled from the members info response and stays null until it arrives.
     */
    @Nullable
    private List membership;
    @Nullable
    private String ownerId;
    /**
     * Both stay null until getMembersInfo answers; most checks go through Boolean.TRUE.equals, so
     * null counts as false there.
     */
    private Boolean isOwner;
    private Boolean isAdmin;
    /**
     * Index of the next page to request: 0 on a refresh, 1 after the first page, and one more
     * after each appended page.
     */
    private int page = 0;
    /**
     * Shared with the adapter through showItems and changed in place before each notify call;
     * restoreState may set it to null, and initItems then replaces it with an empty list.
     */
    @Nullable
    private ArrayList items = new ArrayList();

    /**
     * Admin ids gathered from every loaded page and changed on promote, demote, ban and remove;
     * saved under "SAVED_ADMINS". Refreshes add to it and do not clear it.
     */
    private Set adminIds = new HashSet();

    protected TopicUsersPresenter(ReactionRepository repository, DeeplinkHandler deeplinkHandler,
                                  UserRepository userRepository, DimensionUtils dimensionUtils,
                                  SavedStateStore savedStateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.savedStateStore = savedStateStore;
    }

    @Override
    public void setArguments(String topicId, int usersType) {
        this.topicId = topicId;
        this.usersType = usersType;
    }



    /**
     * Each emission is cast to UserShort and passed to openProfile; errors are only printed, and
     * addRequest holds the subscription.
     */
    @Override
    public void bindAdminStream(Observable stream) {
        addRequest(stream
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(user-> openProfile((UserShort) user),
                        err->((Throwable)err).printStackTrace()
                ));
    }

    /**
     * Any emission opens the invite screen for this topic; the emitted value is not used.
     */
    @Override
    public void bindProfileStream(Observable stream) {
        addRequest(stream
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(profile -> onOpenProfile(profile),
                        err -> ((Throwable) err).printStackTrace()
                ));
    }

    @Override
    public void onViewBound(TopicUsersView view, Bundle savedState) {
        super.attachView(view, savedState);

        // With no signed-in user the view is closed before the adapter is created or anything is
        // loaded.
        if (currentUserId == null) {
            getAttachedView().finish();
            return;
        }
        getAttachedView().setupAdapter(currentUserId);

        // Runs alongside the item load, so a menu opened before it answers sees null roles and
        // offers only the profile entry.
        addRequest(repository.getMembersInfo(topicId)
                .observeOn(RxSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(membersInfo -> {
                    applyMembersInfo((ChatMembersInfo) membersInfo);
                }, err -> ((Throwable) err).printStackTrace())
        );
        if (savedState != null) {
            // Restore errors are logged and then turned into completion, and an empty Maybe also
            // completes, so initItems runs after any restore attempt.
            addRequest(loadSavedState()
                    .observeOn(RxSchedulers.mainThread())
                    .flatMapCompletable(state -> restoreState((SavedState) state))
                    .doOnError(err -> onRestoreError(err))
                    .onErrorComplete()
                    .subscribe(this::initItems, e -> onSaveError(e)));
        } else {
            initItems();
        }

        int titleId  ;
        // Admins and ban list get their own titles; members and any other value get the general
        // list title.
        switch (usersType) {
            case TOPIC_USERS_TYPE_ADMINS:
                titleId = R.string.topic_users_title_admins;
                break; case TOPIC_USERS_TYPE_BAN_LIST:
                    titleId = R.string.topic_users_title_ban_list;
                    break; default:
                titleId = R.string.topic_users_title_list;
        }
        getAttachedView().setTitle(AppResources.getString(titleId));

    }

    public void onMenuItemSelected(UserShort user, int todoId) {
        switch (todoId) {
            case TopicUsersFragment.TODO_OPEN_PROFILE:
                navigateToFragment(ProfileFragments.newInstanceForUserId(user.id));
                break;

            case TopicUsersFragment.TODO_PROMOTE:
                // The same action both grants and revokes: if the target is already in adminIds
                // the revoke message is shown, otherwise the promote message.
                int messageId = isAdminId(user.id) ? R.string.topic_users_dialog_message_revoke : R.string.topic_users_dialog_message_promote;
                getAttachedView().showConfirmDialog(
                        R.string.topic_users_dialog_title,
                        messageId,
                        R.string.action_cancel,
                        R.string.action_confirm,
                        (dialog, which) -> onPromoteConfirmed(user, dialog, which));
                break;

            case TopicUsersFragment.TODO_REMOVE:
                getAttachedView().showConfirmDialog(
                        R.string.topic_users_dialog_title,
                        R.string.topic_users_dialog_message_ban,
                        R.string.action_cancel,
                        R.string.action_confirm,
                        (dialog, which) -> onBanConfirmed(user, dialog, which));
                break;

            case TopicUsersFragment.TODO_DEMOTE:
                // On the ban list this action pardons, elsewhere it removes the member; both end
                // in repository.removeUser through demoteAdmin.
                int messageDemoteId = (usersType == TopicUsersPresenterContract.TOPIC_USERS_TYPE_BAN_LIST) ?
                        R.string.topic_users_dialog_message_pardon :
                        R.string.topic_users_dialog_message_remove_member;
                getAttachedView().showConfirmDialog(
                        R.string.topic_users_dialog_title,
                        messageDemoteId,
                        R.string.action_cancel,
                        R.string.action_confirm,
                        (dialog, which) -> onDemoteConfirmed(user, dialog, which));
        }
    }

    @Override
    public void loadNextPage() {
        // Appends the page stored in page without resetting the list or asking for a refresh.
        loadMembers(false, false);
    }

    @Override
    public void refresh() {
        // Resets to page 0 and asks the repository for fresh data, matching a pull-to-refresh.
        loadMembers(true, true);
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.topic_users_log_caller_name);
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess resultToProcess) {
        if (resultToProcess.getRequestCode().equals(TopicUsersFragment.REQUEST_CODE_MENU_BOTTOM)) {
            // Results that failed or carry an empty bundle are ignored, but super still sees every
            // result.
            if (resultToProcess.isSuccess() && !resultToProcess.getResult().isEmpty()) {
                onMenuItemSelected((UserShort) resultToProcess.getResult().getSerializable("result_object"),
                        resultToProcess.getResult().getInt("result_selected_item", -1));
            }
        }
        super.handleFragmentResult(resultToProcess);
    }

    @Override
    public void bindMemberClicks(Observable stream) {
        addRequest(stream
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(user -> showMemberMenu((UserShort) user),
                        err -> ((Throwable) err).printStackTrace()
                ));
    }

    /**
     * Builds the bottom menu from the caller's roles, the list type and the target. For example,
     * an owner who is not an admin, on the members list, tapping a member who is an admin gets
     * only Open profile; an admin tapping the same member gets Open profile, a red revoke entry,
     * ban and delete. Callers who are neither admin nor owner always get only Open profile, and an
     * admin or owner on an unknown list type gets an empty menu.
     */
    private void showMemberMenu(UserShort user) {
        List<MenuBottomItem> menuItems = new ArrayList<>();

        MenuBottomItem openProfile = new MenuBottomItem(AppResources.getString(R.string.topic_users_menu_profile), R.drawable.ic_user_face, TopicUsersFragment.TODO_OPEN_PROFILE);
        MenuBottomItem grantAdmin = new MenuBottomItem(AppResources.getString(R.string.topic_users_menu_make_admin), R.drawable.ic_lock_open, TopicUsersFragment.TODO_PROMOTE);

        if (Boolean.TRUE.equals(isAdmin) || Boolean.TRUE.equals(isOwner)) {
            switch (usersType) {
                case TOPIC_USERS_TYPE_ADMINS:
                    menuItems.add(openProfile);
                    // On the admins list only a caller who is an admin gets the revoke entry; an
                    // owner who is not an admin sees just the profile.
                    if (isAdmin) {
                        grantAdmin.text = AppResources.getString(R.string.topic_users_menu_revoke_admin);
                        grantAdmin.textColor = R.color.err_red;
                        menuItems.add(grantAdmin);
                    }
                    break;
                case TopicUsersPresenterContract.TOPIC_USERS_TYPE_MEMBERS:
                    menuItems.add(openProfile);
                    if (Boolean.TRUE.equals(isAdmin)) {
                        if (isAdminId(user.id))
                        {
                        grantAdmin.text = AppResources.getString(R.string.topic_users_menu_revoke_admin);
                        grantAdmin.textColor = R.color.err_red;}
                        menuItems.add(grantAdmin);
                    }
                    // Ban and delete are offered to admins, or when the user is neither an admin nor the owner
                    if (Boolean.TRUE.equals(isAdmin) || !(isAdminId(user.id) || isOwnerId(user.id))) {
                        MenuBottomItem lock = new MenuBottomItem(AppResources.getString(R.string.topic_users_menu_add_ban_list), R.drawable.ic_lock, R.color.err_red, TopicUsersFragment.TODO_REMOVE);
                        menuItems.add(lock);
                        MenuBottomItem delete = new MenuBottomItem(AppResources.getString(R.string.topic_users_menu_delete), R.drawable.ic_delete, R.color.err_red, TopicUsersFragment.TODO_DEMOTE);
                        menuItems.add(delete);
                    }
                    break;
                case TOPIC_USERS_TYPE_BAN_LIST:
                    menuItems.add(openProfile);
                    MenuBottomItem pardon = new MenuBottomItem(AppResources.getString(R.string.topic_users_menu_pardon), R.drawable.ic_un_lock, TopicUsersFragment.TODO_DEMOTE);
                    menuItems.add(pardon);
                    break;
                default:
                    break;
            }
        } else {
            menuItems.add(openProfile);
        }
        // The menu list is copied into an ArrayList and sent with the user; handleFragmentResult
        // expects them back as "result_object" and "result_selected_item".
        showFragment(MenuFragment.newInstance(user.getLogin(), new ArrayList<>(menuItems), user), TopicUsersFragment.REQUEST_CODE_MENU_BOTTOM);
    }

    private void onOpenProfile(Object profile) {
        navigateToFragment(ChatInviteFragment.newInstance(topicId));
    }

    /**
     * The three confirm handlers ignore the dialog and button index and only start the matching
     * request.
     */
    private void onBanConfirmed(UserShort user, DialogInterface dialog, int which) {
        banMember(user);
    }

    private void onPromoteConfirmed(UserShort user, DialogInterface dialog, int which) {
        promoteAdmin(user);
    }

    private void onDemoteConfirmed(UserShort user, DialogInterface dialog, int which) {
        demoteAdmin(user);
    }

    /**
     * Applies the saved snapshot only when it has a state bundle: items may become null, page
     * defaults to 0 and missing admin ids become an empty set. The Completable finishes at once.
     */
    private CompletableSource restoreState(SavedState savedState) {
        if ( savedState.getState() != null) {
            items =
                    savedState.getDiffItems() == null?
                         null : new ArrayList<>( savedState.getDiffItems());
            page = savedState.getState().getInt("saved_page", 0);
            ArrayList<String> adminIdsTmp=savedState.getState().getStringArrayList("SAVED_ADMINS");
            if(adminIdsTmp==null){adminIdsTmp=new ArrayList<>();}
            adminIds=new HashSet<>(adminIdsTmp);
        }
        return Completable.complete();
    }

    /**
     * Both restore and subscribe errors are logged and sent to Crashlytics.
     */
    private void onRestoreError(Throwable err) {
        logState("restoration bookmarks state ERROR: " + err);
        FirebaseCrashlytics.getInstance().recordException(err);
    }

    private void saveState() {
        // A shallow copy, so later changes to items do not alter the snapshot handed to the store.
        ArrayList itemsCopy = items==null?null:new ArrayList<>(items);
        Bundle state = new Bundle();
        state.putInt("saved_page",page);
        state.putStringArrayList("SAVED_ADMINS",new ArrayList<>(adminIds));
        // Stored under customTag with the current time; loadSavedState reads the same tag.
        savedStateStore.saveState(
                new SavedState(
                        customTag,
                        System.currentTimeMillis(),
                        null,
                        itemsCopy,
                        null,
                        state
                ));
    }

    private Maybe loadSavedState() {
        return savedStateStore.observeState(customTag);
    }

    private void onSaveError(Throwable e) {
        logState("restoration bookmarks state ERROR: " + e);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    private void banMember(UserShort user) {
        getAttachedView().showProgressDialog(R.string.action_sending_progress);
        // Captured before the request so the repository learns whether the banned user was an
        // admin.
        boolean adminFlag = isAdminId(user.id);
        addRequest(repository.banUser(topicId, usersType, user.id, adminFlag)
                .observeOn(RxSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(() -> applyBanRemoval(user),
                        e -> onBanError(e)
                ));
    }

    private void onBanError(Throwable e) {
        e.printStackTrace();
        getAttachedView().hideProgressDialog();
        handleErrorMessage(e);
    }

    /**
     * Removes the user from adminIds and from the list when found; unlike a member removal it
     * shows no toast or empty-list error view.
     */
    private void applyBanRemoval(UserShort user) {
        adminIds.remove(user.id);
        int index = indexOfMember(user.id);
        // The bounds check skips the list update when the user is not in the loaded pages.
        if (index > -1 && index < items.size()) {
            items.remove(index);
            getAttachedView().removeItem(index);
        }
        getAttachedView().hideProgressDialog();
        saveState();
    }

    /**
     * Removes the user from the topic via removeUser, telling the repository whether the target is
     * currently an admin.
     */
    private void demoteAdmin(UserShort admin) {
        getAttachedView().showProgressDialog(R.string.action_sending_progress);
        boolean adminFlag = isAdminId(admin.id);
        addRequest(
                repository.removeUser(topicId, usersType, admin.id, adminFlag)
                        .observeOn(RxSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(() -> applyMemberRemoval(admin),
                                e -> onRemoveMemberError(e)
                        ));
    }

    private void promoteAdmin(UserShort admin) {
        getAttachedView().showProgressDialog(R.string.action_sending_progress);
        boolean adminFlag = isAdminId(admin.id);
        // applyAdminToggle receives the flag from before the request, so on success it flips that
        // state: a target in adminIds is removed, any other is added.
        addRequest(repository.toggleAdmin(topicId, usersType, admin.id, adminFlag)
                .observeOn(RxSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(() -> applyAdminToggle(adminFlag, admin), e -> onAdminToggleError(e)));
    }

    private boolean isOwnerId(String userId) {
        return TextUtils.equals(userId, ownerId);
    }

    /**
     * Returns false for a null or empty set, otherwise checks membership.
     */
    private boolean isAdminId(String userId) {
       return adminIds != null && !adminIds.isEmpty()
               && (adminIds.contains(userId));
    }

    /**
     * Linear scan that casts every element to DiffableListItem, so each item in items must
     * implement it; TextUtils.equals also matches two null ids.
     */
    private int indexOfMember(String userId) {
        for (int i = 0, size = items.size(); i < size; i += 1) {
            if (TextUtils.equals(((DiffableListItem)items.get(i)).getId(), userId)) {
                return i;
            }
        }
        return -1;
    }

    private void applyMembersInfo(ChatMembersInfo membersInfo) {
        this.membership = membersInfo.membership;
        ownerId = membersInfo.ownerId;
        // Role flags come from ChatMessageUtils applied to the membership list; both may stay null
        // before this runs.
        isOwner = ChatMessageUtils.containsCode32(membership);
        isAdmin = ChatMessageUtils.containsCode64(membership);
    }

    private ErrorViewBuilder buildErrorState() {
        return ErrorViewBuilder.builder()
                .setMessage(AppResources.getString(R.string.topic_users_error_empty))
                .setIllustrationRes(R.drawable.ic_users);
    }

    private void initItems() {

        // Covers the null values restoreState can leave behind.
        if (adminIds == null ) { adminIds = new HashSet<>();}
        if (items == null) {
            items = new ArrayList();
        }
        // An empty list starts a full load from page 0; restored items are shown as they are,
        // without a new request.
        if (items.isEmpty()) {
            loadMembers(true, true);
        } else {
            getAttachedView().showItems(items);
        }
        // Comes after showItems so the restored scroll position is applied to restored rows.
        getAttachedView().allowStateRestoration();
// Writes the starting state right away so the next recreation has a snapshot even before the first
// page answers.
saveState();
        loadFragmentResults();
    }

    /**
     * For example, after the first page page is 1, so loadNextPage requests page 1 and
     * onMembersLoaded raises page to 2.
     */
    private void loadMembers(boolean resetList, boolean isRefreshUpdate) {
       if (resetList) page = 0;
        if (resetList) {
            // A reset shows the swipe spinner, while a plain page load shows the list's bottom
            // loading state.
            getAttachedView().setRefreshing(true);
            getAttachedView().scrollToTop();
        } else {
            getAttachedView().setLoadingState(true);
        }
        addRequest(repository.getMembers(topicId, usersType, isRefreshUpdate, resetList ? 0 : page)
                .observeOn(RxSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(membersInfo -> onMembersLoaded(resetList, (Pair<List, List>) membersInfo),
                        e -> onMembersLoadError((Throwable) e)
                ));
    }

    private void onMembersLoaded(boolean resetList, Pair<List, List> membersInfo) {
        // first: admin ids, second: the loaded page of members
        List admins = membersInfo.first;
        // The pair's first list holds admin ids; they are added to the set on every page,
        // including refreshes.
        adminIds.addAll(admins);
        List members = membersInfo.second;
        int oldSize = items.size();
        if (resetList) {
            // The first page is always 0, so the next request after a reset is page 1.
            page = 1;
            items.clear();
            // A reset always puts an InviteFriends row at index 0, before the members.
            items.add(new InviteFriends());
            items.addAll(members);
            getAttachedView().showItems(items);
            if (items.isEmpty()) {
                getAttachedView().showErrorView(buildErrorState());
            } else {
                getAttachedView().hideErrorView();
            }
        } else {
            page ++;
            items.addAll(members);
            // If the list was empty the full list is shown; otherwise only the new range is
            // notified, e.g. 21 rows plus a page of 20 gives showItemsInserted(21, 20).
            if (oldSize == 0) {
                getAttachedView().showItems(items);
            } else {
                getAttachedView().showItemsInserted(oldSize, members.size());
            }
        }
        // An empty page turns off endless loading so scrolling stops asking for more; the next
        // reset load that returns members turns it back on.
        getAttachedView().setEndless(!members.isEmpty());
        getAttachedView().setRefreshing(false);
        getAttachedView().setLoadingState(false);
        saveState();
    }

    private void onMembersLoadError(Throwable t) {
        t.printStackTrace();
        handleErrorMessage(t);
        getAttachedView().setRefreshing(false);
        // Turning endless loading off stops scrolling from retrying at once; a pull-to-refresh can
        // load again.
        getAttachedView().setEndless(false);
        getAttachedView().setLoadingState(false);
    }

    private void onRemoveMemberError(Throwable e) {
        getAttachedView().hideProgressDialog();
        handleErrorMessage(e);
        e.printStackTrace();
    }

    /**
     * Also drops the user from adminIds, and shows the empty-list error view if the last row goes.
     */
    private void applyMemberRemoval(UserShort user) {
        adminIds.remove(user.id);
        int pos = indexOfMember(user.id);
        if (pos != -1) {
            items.remove(pos);
            getAttachedView().removeItem(pos);
            if (items.isEmpty()) {
                getAttachedView().showErrorView(buildErrorState());
            }
        }
        getAttachedView().hideProgressDialog();
        // Unlike a ban, a successful removal shows a success toast.
        navigator.showToast(R.string.message_success);
        saveState();
    }

    private void onAdminToggleError(Throwable e) {
        getAttachedView().hideProgressDialog();
        handleErrorMessage(e);
        e.printStackTrace();
    }

    private void applyAdminToggle(boolean adminFlag, UserShort user) {


        // Flips the pre-request admin state captured in promoteAdmin.
        if (adminFlag) {adminIds.remove(user.id);} else adminIds.add(user.id);
            // On the admins list the toggled user is taken out of the visible list in either
            // direction; on other lists only a toast is shown.
            if (usersType == TopicUsersPresenterContract.TOPIC_USERS_TYPE_ADMINS) {
            int pos = indexOfMember(user.id);
            if (pos != -1) {
                items.remove(pos);
                getAttachedView().removeItem(pos);
                if (items.isEmpty()) {
                    getAttachedView().showErrorView(buildErrorState());
                }
            }
        } else {
            navigator.showToast(R.string.message_success);
        }
        getAttachedView().hideProgressDialog();
        saveState();
    }

}
