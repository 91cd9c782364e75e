/*
 * Shows the user's chat topics in an endless RecyclerView with swipe-to-refresh, and implements
 * ChatListView so that ChatListPresenter can push list changes back into it. Taps, long presses,
 * pull-to-refresh, load-more, the FAB, dialog confirmations and fragment results are all forwarded
 * to the presenter. Views are built in onViewCreated before the presenter is attached, and
 * onDestroyView clears them, so posted callbacks check for null first. Inserts and diff updates
 * keep the list pinned to the top when the first row was visible before the change.
 */
package com.dorriren.preggie.ui.chats.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.common.AppLog;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseFragment;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AnchorBounds;
import com.dorriren.preggie.util.recycler.chats.list.ChatTopicAdapter;
import com.dorriren.preggie.util.recycler.chats.list.ChatTopicDiffCallback;
import com.dorriren.preggie.util.decoration.ColoredDividerDecoration;
import com.dorriren.preggie.widget.EndlessRecyclerView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChatListFragment extends BaseFragment implements ChatListView {

    private static final String TAG = "CHAT_LIST";

    private static final String REQUEST_CODE_CHAT = "REQUEST_CODE_CHAT";

    private final List<String> requestCodes = Collections.singletonList(REQUEST_CODE_CHAT);
    /**
     * All three modal codes are handled in onFragmentResult; REQUEST_CODE_CHAT results are left to
     * the base class.
     */
    private final List<String> modalRequestCodes = Arrays.asList(
        "REQUEST_CODE_MENU_BOTTOM",
        "REQUEST_CODE_CREATE_CHAT",
        "REQUEST_CODE_GDPR"
    );

    /**
     * This field is dereferenced in onViewCreated and in every listener, so it must be non-null
     * before the view is created.
     */
    public ChatListPresenter presenter;

    private EndlessRecyclerView            recyclerView;
    private LinearLayoutManager            linearLayoutManager;
    private SwipeRefreshLayout             swipeRefreshLayout;
    private ChatTopicAdapter               adapter;

    /**
     * The new list is stored before the diff is dispatched, so the adapter already holds newItems
     * when it receives the position notifications.
     */
    private void updateRecycler(List<ChatTopicShort> newItems, List<ChatTopicShort> oldItems) {
        adapter.setData(newItems);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatTopicDiffCallback(newItems, oldItems));
        diffResult.dispatchUpdatesTo(adapter);
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.fragment_chat_list);
    }

    @Override
    protected List<String> getModalRequestCodes() {
        return modalRequestCodes;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected List<String> getRequestCodes() {
        return requestCodes;
    }

    @Override
    public void notifyDatasetChanged() {
        adapter.refresh();
    }

    @Override
    public void notifyItemChanged(int position, Object payload) {
        adapter.updateItem(position, payload);
    }

    @Override
    public void notifyItemRemoved(int position) {
        adapter.removeItem(position);
    }

    @Override
    public void notifyItemsInserted(int startPosition, int count) {
        // findFirstVisibleItemPosition returns -1 for an empty list, and -1 is also used once the
        // view is destroyed, so neither case triggers the scroll. For example, if the user had
        // scrolled so that row 5 was first, the list does not jump to new items.
        int firstPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : -1;

        AppLog.debug(TAG, "notifyItemsInserted firstPosition = " + firstPosition);

        adapter.insertItems(startPosition, count);

        if (firstPosition == 0) {
            scrollToPosition(0); // включить автопрокрутку
        }
    }

    @Override
    public void onDestroyView() {
        // These references are nulled before super so that runnables posted by scrollToPosition
        // and setRequestProgressState find null and skip their work.
        recyclerView = null;
        linearLayoutManager = null;
        swipeRefreshLayout = null;
        adapter = null;

        super.onDestroyView();
    }

    @Override
    public void onFabPressed() {
        FragmentActivity obj = getLifecycleActivity();

        // Only MainActivity supplies the FAB, so in any other host the press is ignored.
        if (!(obj instanceof MainActivity)) return;

        ImageButton fabButton = ((MainActivity) obj).getFabButton();

        View        rootView = getView();
        int         fabLoc[] = new int[2];
        int         x, y, w, h, bg, fabSize;


        fabButton.getLocationOnScreen(fabLoc);
        // x is the FAB's horizontal centre, and y lies half a FAB height above its top edge. For a
        // 160-pixel FAB at screen position (900, 1700), this gives x = 980 and y = 1620. w and h
        // are the size of the fragment's root view.
        x       = fabLoc[0] + fabButton.getWidth() / 2;
        y       = fabLoc[1] - fabButton.getHeight() / 2;
        w       = rootView.getWidth();
        h       = rootView.getHeight();
        bg      = ContextCompat.getColor(requireContext(), R.color.white_new);
        fabSize = fabButton.getHeight();

        AnchorBounds anchor = new AnchorBounds(x, y, w, h, bg, fabSize);

        presenter.onFabClicked(anchor);
    }

    @Override
    public void onFragmentResult(String requestCode, int resultCode, Bundle bundle) {
        // The menu item defaults to -1 when the bundle has no selection, and the topic may be null
        // if "result_object" is missing.
        if (equalsRequestCodes(requestCode, "REQUEST_CODE_MENU_BOTTOM") && resultCode == Activity.RESULT_OK) {
            ChatTopicShort ctx = (ChatTopicShort) bundle.getSerializable("result_object");
            int itemId = bundle.getInt("result_selected_item", -1);

            ((ChatListPresenter) getPresenter()).onMenuItemSelected(itemId, ctx);
        } else if (equalsRequestCodes(requestCode, "REQUEST_CODE_CREATE_CHAT") && resultCode == Activity.RESULT_OK) {
            ChatTopicShort topic = (ChatTopicShort) bundle.getSerializable("key_topic");
            UserShort user = (UserShort) bundle.getSerializable("key_user");

            // An existing topic takes precedence over a user; if neither is present, nothing
            // opens.
            if (topic != null) {
                presenter.openChat(topic);
            } else if (user != null) {
                presenter.openChatWithUser(user);
            }
        } else if (equalsRequestCodes(requestCode, "REQUEST_CODE_GDPR")) {
            presenter.onGdprResult(true);
        }

        // The base class always sees the result after the local handling.
        super.onFragmentResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_new);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white_new);
        swipeRefreshLayout.setOnRefreshListener(() -> presenter.refresh());

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setThresholdOffset(15);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatTopicAdapter(new ChatTopicAdapter.Listener() {
            @Override
            public void onTopicClick(ChatTopicShort cts) {
                presenter.openChat(cts);
            }

            @Override
            public void onTopicLongClick(ChatTopicShort cts) {
                presenter.onTopicLongPress(cts);
            }
        });
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        // Change animations are disabled so that payload updates from notifyItemChanged redraw the
        // row in place instead of cross-fading it.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        recyclerView.setEndlessListener(() -> presenter.loadMore());
        recyclerView.addItemDecoration(
            new ColoredDividerDecoration(requireContext(), recyclerView, ContextCompat.getColor(requireContext(), R.color.white_new)));

        initDefaultToolbar(view);

        addToolbarScrollingBehavior(R.id.recycler);

        setToolbarTitle(R.string.chat_list_fragment_title);

        // The presenter is attached only after the adapter, listeners and toolbar exist, because
        // it may immediately call setItems or the other view methods; super runs last.
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void requestForceRefresh() {
        presenter.requestForceRefresh();
    }

    public void scrollToPosition(int pos) {
        // Posting defers the scroll to the view's message queue; by then onDestroyView may have
        // cleared the field, hence the inner check.
        recyclerView.post(() -> {
            if (recyclerView != null) recyclerView.scrollToPosition(pos);
        });
    }

    @Override
    public void scrollToTop() {
        // Unlike scrollToPosition, this scroll runs immediately, and any exception thrown by the
        // scroll is swallowed.
        if (recyclerView == null) return;

        try {
            recyclerView.scrollToPosition(0);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void setEndlessModeEnabled(boolean value) {
        recyclerView.setEndless(value);
    }

    @Override
    public void setItems(List<ChatTopicShort> items) {
        // This replaces the whole list without a diff, so every visible row is rebound.
        adapter.setData(items);
        adapter.refresh();
    }

    @Override
    public void setLoadingSilent() {
        recyclerView.clearLoading();
    }

    @Override
    public void setLoadingState(boolean state) {
        recyclerView.setLoading(state);
    }

    @Override
    public void setRequestProgressState(boolean state) {
        if (swipeRefreshLayout == null) return;
        // The refresh indicator is toggled on the next frame, and the second null check covers a
        // view destroyed in between.
        swipeRefreshLayout.post(() -> {
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(state);
        });
    }

    @Override
    public void showConfirmDeleteDialog(ChatTopicShort item) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());

        builder.setTitle(R.string.chat_confirm_delete_title);
        builder.setMessage(R.string.chat_confirm_delete_message);
        // The delete runs only on the positive button; the negative button has no listener and
        // just dismisses the dialog.
        builder.setPositiveButton(R.string.chat_confirm_delete_btn_positive, (dialog, which) -> {
            presenter.deleteChat(item);
        });
        builder.setNegativeButton(R.string.chat_confirm_delete_btn_negative, null);

        // Touches outside the dialog do not dismiss it, so the user has to pick a button (or use
        // back).
        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void showConfirmHideChatDialog(ChatTopicShort item) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());

        builder.setTitle(R.string.chat_confirm_hide_title);
        builder.setMessage(R.string.chat_confirm_hide_message);
        // As with delete, the hide action fires only on confirmation.
        builder.setPositiveButton(R.string.chat_confirm_hide_btn_positive, (dialog, which) -> {
            presenter.hideChat(item);
        });
        builder.setNegativeButton(R.string.chat_confirm_hide_btn_negative, null);

        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void showConfirmLeaveGroupDialog(ChatTopicShort item) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());

        builder.setTitle(R.string.chat_confirm_leave_group_title);
        builder.setMessage(R.string.chat_confirm_leave_group_message);
        // Leaving the group happens only on confirmation; this dialog is built from getContext
        // rather than requireContext.
        builder.setPositiveButton(R.string.chat_confirm_leave_group_btn_positive, (dialog, which) -> {
            presenter.leaveGroup(item);
        });
        builder.setNegativeButton(R.string.chat_confirm_leave_group_btn_negative, null);

        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void updateItems(List<ChatTopicShort> newItems, List<ChatTopicShort> oldItems) {
        // This uses the same top-anchor rule as notifyItemsInserted: the list returns to row 0
        // only if row 0 was the first visible row before the diff was applied.
        int firstPosition = linearLayoutManager != null ? linearLayoutManager.findFirstVisibleItemPosition() : -1;

        AppLog.debug(TAG, "updateItems firstPosition = " + firstPosition);

        updateRecycler(newItems, oldItems);

        if (firstPosition == 0) {
            scrollToPosition(0); // включить автопрокрутку
        }
    }

    @Override
    public int getFabIcon() {
        return R.drawable.ic_fab_plus;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.chat_list_fragment;
    }
}
