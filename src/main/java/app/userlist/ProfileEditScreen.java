/*
 * Shows one user's followers, followings or blocklist in a swipe-to-refresh, endlessly paged list.
 * It acts as a passive view: taps, searches, refreshes and dialog confirmations go to a
 * UserListPresenter, which is assigned from outside before the view is created. The factory
 * methods store the list type, object user id and count as fragment arguments. onViewCreated reads
 * them back, builds the adapters and hands this view to the presenter, which then drives the list
 * through the UserListView callbacks. Adapter and layout references exist only between
 * onViewCreated and onDestroyView.
 */
package app.userlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.articles.ToggleItemAdapter;
import app.helpers.RecyclerStyler;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.UserListItemView;

import java.util.ArrayList;
import java.util.Set;

import useritems.ProgressItemBuilder;

import K6.MultiTypeAdapter;
import adapters.ProgressListItem;

public class ProfileEditScreen extends SwipeHiltFragmentBase implements UserListView, ScreenMarker2 {

    /**
     * Built once per instance and returned unchanged by getRequestCodes.
     */
    private final Set requestCodes = SetFactory.setOf("REQUEST_CODE_PROFILE", "REQUEST_CODE_MENU_BOTTOM");
    /**
     * Public so PresenterBinder.bindPresenter can assign it; it must be set before onViewCreated,
     * whose first step calls getCurrentUserId on it.
     */
    public UserListPresenter presenter;
    private EndlessRecyclerView userList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * User rows are registered under view type 0 and the retry row under view type 1; a
     * ConcatAdapter places this adapter ahead of progressAdapter.
     */
    private MultiTypeAdapter adapter;
    /**
     * Footer row whose visibility follows setLoading, so the loading indicator sits after every
     * user row.
     */
    private ToggleItemAdapter progressAdapter;
    /**
     * Row builder last registered by loadUsers; cleared in onDestroyView together with the other
     * view-bound fields.
     */
    private ProgressItemBuilder currentRequest;

    /**
     * Both listeners are created once per fragment rather than per view, so every loadUsers call
     * hands the same instances to its row builder.
     */
    public ProfileEditScreen() {
        userClickListener = this::onUserSelected;

        // onRelationClick picks the presenter call from the user's current relation: FOLLOW goes
        // to blockUser, a pending FOLLOW_REQUEST goes to toggleFollow, and anything else,
        // including no relation, goes to followUser. FOLLOW is checked first, so a user holding
        // both relations takes the first branch.
        relationListener = new ProgressItemBuilder.ActionListener() {
            @Override
            public void onProfileClick(UserShort user) {
                presenter.showRelationDialog(user);
            }

            @Override
            public void onRelationClick(UserShort user) {
                if (user.hasRelation(UserShort.RELATION_TYPE_FOLLOW)) {
                    presenter.blockUser(user);
                } else if (user.hasRelation(UserShort.RELATION_TYPE_FOLLOW_REQUEST)) {
                    presenter.toggleFollow(user);
                } else {
                    presenter.followUser(user);
                }
            }
        };
    }

    /**
     * The dialog and button index are ignored; only the user's id reaches the presenter.
     */
    private void onRemoveFollowerConfirmed(UserShort user, DialogInterface dialog, int which) {
        presenter.removeFollower(user.id);
    }

    private void onBlockConfirmed(UserShort user, DialogInterface dialog, int which) {
        presenter.blockUser(user);
    }

    private void onUnfollowConfirmed(UserShort user, DialogInterface dialog, int which) {
        presenter.unfollowUser(user.id);
    }

    /**
     * Arguments go into a Bundle so that a recreated fragment rebuilds the same list; the keys
     * must match the ones read in onViewCreated.
     */
    private static ProfileEditScreen createInstance(String userId, UserListView.ListType type, int followCount) {
        ProfileEditScreen instance = new ProfileEditScreen();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_LIST_TYPE", type);
        bundle.putString("ARG_OBJECT_ID", userId);
        bundle.putInt("ARGUMENT_COUNT", followCount);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Only followers and followings lists get a search button; a blocklist or a null type gets
     * none.
     */
    private void setupToolbar(View view, UserListView.ListType type) {
        initDefaultToolbar(view);
        addToolbarBackButton();
        addToolbarScrollingBehavior(R.id.content_list);

        if (type == UserListView.ListType.RELATION_FOLLOWERS
                || type == UserListView.ListType.RELATION_FOLLOWINGS) {
            String hint = getString(R.string.m_hint_search_user);
            addSearchMenuButton(hint);
        }
    }

    /**
     * A blocklist has no count to pass, so 0 is stored.
     */
    public static ProfileEditScreen newBlocklistInstance(String userId) {
        return createInstance(userId, UserListView.ListType.RELATION_BLOCKLIST, 0);
    }

    public static ProfileEditScreen newFollowersInstance(String userId, int followCount) {
        return createInstance(userId, UserListView.ListType.RELATION_FOLLOWERS, followCount);
    }

    public static ProfileEditScreen newFollowingsInstance(String userId, int followCount) {
        return createInstance(userId, UserListView.ListType.RELATION_FOLLOWINGS, followCount);
    }

    /**
     * A negative position means rebind everything, so -1 refreshes every row, while 0 or more
     * updates that single row.
     */
    @Override
    public void refreshItem(int position) {
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void onUserSelected(UserShort user) {
        presenter.onUserClicked(user);
    }

    private void onRetryClick(View view) {
        presenter.onRetryClicked();
    }

    /**
     * A Cancel button with a null listener only dismisses the dialog; the confirm button passes
     * the captured user to unfollowUser by id.
     */
    @Override
    public void showUnfollowDialog(final UserShort user) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_AlertDialogTheme);
        alert.setNegativeButton(getString(R.string.dialog_option_cancel).toUpperCase(), null);
        alert.setPositiveButton(getString(R.string.dialog_option_unfollow).toUpperCase(), (dialog, which) ->
                onUnfollowConfirmed(user, dialog, which)
        );

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // Inflated without a parent because setView attaches it to the dialog; every confirmation
        // dialog here reuses the dialog_list_header layout with its item, title and message views.
        View customView = inflater.inflate(R.layout.dialog_list_header, null, false);
        UserListItemView listItemView = customView.findViewById(R.id.item);
        listItemView.setUser(user);

        TextView tvTitle = customView.findViewById(R.id.title);
        tvTitle.setText(R.string.dialog_title_unfollow);

        TextView tvMessage = customView.findViewById(R.id.message);
        tvMessage.setText(R.string.dialog_message_unfollow);

        alert.setView(customView);

        // setCanceledOnTouchOutside acts on the dialog that show() returns, so it can only be
        // applied after showing.
        alert.show().setCanceledOnTouchOutside(false); //don't dismiss on outside touch
    }

    /**
     * Same layout as the unfollow dialog; confirming passes the whole UserShort to unblockUser.
     */
    @Override
    public void showUnblockDialog(final UserShort user) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_AlertDialogTheme);
        alert.setNegativeButton(getString(R.string.dialog_option_cancel_unblock).toUpperCase(), null);
        alert.setPositiveButton(getString(R.string.dialog_option_unblock).toUpperCase(), (dialog, which) ->
                onUnblockConfirmed(user, dialog, which)
        );

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View customView = inflater.inflate(R.layout.dialog_list_header, null, false);
        UserListItemView listItemView = customView.findViewById(R.id.item);
        listItemView.setUser(user);

        TextView tvTitle = customView.findViewById(R.id.title);
        tvTitle.setText(R.string.dialog_title_unfollow);

        TextView tvMessage = customView.findViewById(R.id.message);
        tvMessage.setText(R.string.dialog_message_unblock);

        alert.setView(customView);

        alert.show().setCanceledOnTouchOutside(false); //don't dismiss on outside touch
    }

    private void onUnblockConfirmed(UserShort user, DialogInterface dialog, int which) {
        presenter.unblockUser(user);
    }

    /**
     * Assigned in the constructor and passed to each row builder, so a row tap reaches
     * onUserSelected.
     */
    private ProgressItemBuilder.UserCallback userClickListener;

    /**
     * Confirming passes only user.id to removeFollower.
     */
    @Override
    public void showRemoveFollowerDialog(final UserShort user) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_AlertDialogTheme);
        alert.setNegativeButton(getString(R.string.action_cancel).toUpperCase(), null);
        alert.setPositiveButton(getString(R.string.btn_remove).toUpperCase(), (dialog, which) ->
                onRemoveFollowerConfirmed(user, dialog, which)
        );

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View customView = inflater.inflate(R.layout.dialog_list_header, null, false);
        UserListItemView listItemView = customView.findViewById(R.id.item);
        listItemView.setUser(user);

        TextView tvTitle = customView.findViewById(R.id.title);
        tvTitle.setText(R.string.label_remove);

        TextView tvMessage = customView.findViewById(R.id.message);
        tvMessage.setText(R.string.dialog_message_remove);

        alert.setView(customView);

        alert.show().setCanceledOnTouchOutside(false); //don't dismiss on outside touch
    }

    /**
     * Rows are configured from the viewer's side: isOwner turns on own-profile mode and
     * showSubscribe the optional button. Both listeners are attached to the builder registered as
     * view type 0.
     */
    @Override
    public void loadUsers(String userId, boolean showSubscribe, boolean isOwner) {
        currentRequest = new ProgressItemBuilder.Builder(userId)
                .showAvatar(true).showStatus(true)
                .setOwnProfile(isOwner).showAbout(true)
                .setOptionalButton(showSubscribe).setActionButton(true)
                .setListener(relationListener)
                .setUserCallback(userClickListener)
                .build();
        adapter.register(0, currentRequest);
    }

    @Override
    public void stopEndlessLoading() {
        userList.startLoading();
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        userList.setEndless(enabled);
    }

    /**
     * Posting defers the change to the layout's message queue instead of applying it during the
     * current call; once the view has been destroyed the field is null and the request is dropped.
     */
    @Override
    public void setSwipeAnimationVisible(boolean visible) {
        View view = refreshLayout;
        if (view != null) {
            view.post(() -> setRefreshingState(visible));
        }
    }

    /**
     * Checks for null again because the posted task may run after onDestroyView has cleared the
     * field.
     */
    private void setRefreshingState(boolean animate) {
        if (refreshLayout != null) refreshLayout.setRefreshing(animate);
    }

    /**
     * Sets the list's loading flag and the footer's visibility together so they stay in step.
     */
    @Override
    public void setLoading(boolean isLoading) {
        userList.setLoading(isLoading);
        progressAdapter.setVisible(isLoading);
    }

    @Override
    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * With a payload the row can rebind only the changed part instead of doing a full bind.
     */
    @Override
    public void updateItemPayload(int position, Object payload) {
        adapter.notifyItemChanged(position, payload);
    }

    /**
     * View references are released before super so nothing outlives the destroyed view;
     * onViewCreated rebuilds all of them.
     */
    @Override
    public void onDestroyView() {
        adapter = null;
        currentRequest = null;
        progressAdapter = null;
        refreshLayout = null;
        userList = null;
        super.onDestroyView();
    }

    /**
     * Replaces the items and rebinds every row; partial changes go through onItemsAdded,
     * removeItem and updateItem instead.
     */
    @Override
    public void showItems(ArrayList items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only notifies the adapter, so its items must already lack the removed entry.
     */
    @Override
    public void removeItem(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onItemsAdded(int positionStart, int itemCount) {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Confirming calls blockUser; the message view is hidden so the dialog shows just the title
     * and the user row.
     */
    @Override
    public void showBlockDialog(final UserShort user) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_AlertDialogTheme);
        alert.setNegativeButton(getString(R.string.action_cancel).toUpperCase(), null);
        alert.setPositiveButton(getString(R.string.btn_remove).toUpperCase(), (dialog, which) ->
                onBlockConfirmed(user, dialog, which)
        );

        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View customView = inflater.inflate(R.layout.dialog_list_header, null, false);
        UserListItemView listItemView = customView.findViewById(R.id.item);
        listItemView.setUser(user);

        TextView tvTitle = customView.findViewById(R.id.title);
        tvTitle.setText(R.string.label_block);

        TextView tvMessage = customView.findViewById(R.id.message);
        tvMessage.setVisibility(View.GONE);

        alert.setView(customView);

        alert.show().setCanceledOnTouchOutside(false); //don't dismiss on outside touch
    }

    @Override
    public void doOnSearchPressed(String query) {
        presenter.doSearch(query);
    }

    @Override
    public void onSearchViewCollapsed() {
        presenter.clearSearch();
    }

    private void onLoadMore() {
        // The list asks from its scroll callback, in the middle of its layout, where the progress
        // row the load adds would be lost with the list's later changes: the load starts after it.
        userList.post(presenter::loadMore);
    }

    private ProgressItemBuilder.ActionListener relationListener;

    /**
     * Arguments are decoded first, and the adapters and row builder are in place before
     * loadInitialList and bindView run, so presenter callbacks find a live list. For example, the
     * viewer's own followings list gives isOwner true and showSubscribe false, another user's
     * followings gives showSubscribe true, any followers list gives true and a blocklist gives
     * false.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String currentUserId = presenter.getCurrentUserId(); //current user id

        ListType listType = null;
        String objectUserId = null;
        int count = 0;
        boolean isOwner = false;
        boolean showSubscribe = false;
        Bundle args = getArguments();
        // Without arguments, listType and objectUserId stay null, count stays 0 and both flags
        // stay false.
        if (args != null) {
            listType = (UserListView.ListType) args.getSerializable("ARG_LIST_TYPE");
            objectUserId = args.getString("ARG_OBJECT_ID");
            count = args.getInt("ARGUMENT_COUNT");

            // TextUtils.equals treats two nulls as equal, so a null current id matched with a null
            // object id counts as owner.
            isOwner = TextUtils.equals(currentUserId, objectUserId);
            showSubscribe = listType == UserListView.ListType.RELATION_FOLLOWERS
                    || (listType == ListType.RELATION_FOLLOWINGS && !isOwner);
        }

        refreshLayout = view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.theme_primary);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.theme_swipe_track);
        refreshLayout.setOnRefreshListener(() -> {
            presenter.onRefresh();
        });

        userList = view.findViewById(R.id.content_list);
        //we handle loading manually
        userList.setNeedProgress(false);

        userList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();
        adapter.register(1, new ProgressListItem(this::onRetryClick));
        // Rows are built for the viewing user (currentUserId), not for the user whose list is
        // shown.
        loadUsers(currentUserId, showSubscribe, isOwner);

        progressAdapter = new ToggleItemAdapter();
        // User rows come first and the progress footer always stays last.
        userList.setAdapter(new ConcatAdapter(adapter, progressAdapter));

        userList.setEndlessListener(this::onLoadMore);
        userList.setNeedProgress(false); //we handle loading manually

        RecyclerStyler.disableChangeAnimations(userList);

        presenter.loadInitialList(listType, objectUserId, count);
        setupToolbar(view, listType);
        presenter.bindView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.screen_user_list;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.log_tag_user_list);
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }
}
