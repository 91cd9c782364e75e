package app.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageUtils;
import app.helpers.RecyclerStyler;
import app.messages.MessagesAdapter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;
import chat.OneChatView;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.EndlessRecyclerView;
import com.dorriren.preggie.widget.errorview.ErrorEmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Chat screen view; the presenter is injected before onCreate and must not be used earlier.
 */
public class ChatFragment extends InjectableFragment implements ChatView {
    protected OneChatView presenter;
    private EndlessRecyclerView messageList;
    private RelativeLayout inputContainer;
    private View attachButton;
    private View stickerButton;
    private EditText messageInput;
    private ErrorEmptyView errorView;
    private Button joinButton;
    private TextView statusText;
    private View overlayView;
    private ViewGroup topicInfoContainer;
    private ImageView topicImage;
    private TextView subtitleText;
    private TextView titleText;
    private TextView unreadCountText;
    private ViewGroup unreadContainer;
    private AvatarView avatarView;
    private ProgressBar progressBar;
    /**
     * Returned from getRequestCodes; holds four names, so an entry added here also needs a
     * matching argument in ObjectSets.
     */
    private final Set requestCodes = ObjectSets.setOf("REQUEST_CODE_CHAT_SETTINGS", "REQUEST_CODE_MENU_BOTTOM", "REQUEST_CODE_PICK_IMAGE", "REQUEST_CODE_FULL_VIEW");
    private LinearLayoutManager layoutManager;
    private MessagesAdapter adapter;
    private ImageView scrollToBottomButton;

    public static ChatFragment newInstance(String topicId) {
        return newInstanceWithKeyboard(topicId, false);
    }

    /**
     * A value passed as topicId is stored under the user id key, not the topic key, so onCreate
     * hands it to the presenter as the user id.
     */
    public static ChatFragment newInstanceWithKeyboard(String topicId, boolean showKeyboard) {
        Bundle arg = new Bundle();
        arg.putString("argument_user_id", topicId);
        arg.putBoolean("ARGUMENT_FORCE_KEYBOARD", showKeyboard);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private void clearInputFocus() {
        this.messageInput.clearFocus();
        hideKeyboard();
    }

    private void bindClickListeners(View view) {
        this.presenter.showCopy(getClicksObservable(view.findViewById(2131362234)));
        this.presenter.showFollowing(getClicksObservable(view.findViewById(2131362235)));
        this.presenter.showRefresh(getClicksObservable(this.attachButton));
        this.presenter.showReport(getClicksObservable(this.unreadContainer));
        this.presenter.showUnfollow(getClicksObservable(this.joinButton));
        this.presenter.showPin(getClicksObservable(this.overlayView));
        this.presenter.showSharing(getClicksObservable(this.stickerButton));
        this.presenter.showPromote(getAfterTextChangesObservable(this.messageInput));
        this.presenter.showComments(this.adapter.commentClicks);
        this.presenter.showNotice(this.adapter.noticeClicks);
        this.presenter.showLike(this.adapter.likeClicks);
        this.presenter.showMute(this.adapter.muteClicks);
        this.presenter.showRemove(this.adapter.removeClicks);
        this.presenter.showBlock(this.adapter.blockClicks);
        this.presenter.showHide(this.adapter.hideClicks);
        this.presenter.showShare(this.adapter.shareClicks);
        this.presenter.showReportDialog(this.adapter.reportClicks);
        this.presenter.showSave(this.adapter.saveClicks);
        this.presenter.showItemDetails(this.adapter.itemDetailsClicks);
    }

    private void onEndlessLoad() {
        this.presenter.showContent();
    }

    private void onToolbarBackClick(View view) {
        onToolbarBackButtonPressed();
    }

    private void onToolbarClick(View view) {
        this.presenter.showEmptyState();
    }

    // Reports when the list's bottom moved up by more than 400px
    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // bottom and oldBottom are the new and old bottom edges; a diff of 500 means the list got 500px
        // shorter, for example when the keyboard opens.
        int diff = oldBottom - bottom;
        if (diff > 400) {
            this.presenter.showMessageRes(diff);
        }
    }

    private void scrollToPositionOnLoad(int position) {
        // Position -1 means no scroll was requested; the null checks cover a callback that arrives
        // after the view is destroyed.
        if (position != -1 && this.messageList != null && this.layoutManager != null) {
            logChatDebug("scroll to " + position);
            this.layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private void onBlockUserConfirmed(UserShort user, DialogInterface dialog, int which) {
        this.presenter.showUserProfile(user);
    }

    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        this.presenter.openHome();
    }

    private void onRejoinConfirmed(DialogInterface dialog, int which) {
        this.presenter.navigateBack();
    }

    private void onRemoveUserConfirmed(UserShort user, DialogInterface dialog, int which) {
        this.presenter.showUserRequest(user);
    }

    static MessagesAdapter adapterOf(ChatFragment value) {
        return value.adapter;
    }

    private void onLeaveGroupConfirmed(DialogInterface dialog, int which) {
        this.presenter.showEmptyDefault();
    }

    static LinearLayoutManager layoutManagerOf(ChatFragment value) {
        return value.layoutManager;
    }

    private void initRecycler() {
        // Orientation 1 is vertical, and the list is not reverse-laid-out here; the reversed flag
        // is set on the list itself.
        this.layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.messageList.setLayoutManager(this.layoutManager);
        this.messageList.setReversed(true);
        RecyclerStyler.disableChangeAnimations(this.messageList);

        this.adapter = new MessagesAdapter(requireContext());
        // Restoration is blocked until the presenter calls allowStateRestoration, so an empty
        // first load can't consume the saved scroll state.
        this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT);
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            private void scrollToItem(int position) {
                // Called with the new item count, so count - 1 is the last item.
                ChatFragment.this.scrollToPosition(position - 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // The view may already be destroyed when the adapter notifies, so every reference
                // is checked first.
                if (ChatFragment.adapterOf(ChatFragment.this) != null && ChatFragment.layoutManagerOf(ChatFragment.this) != null) {
                    if (ChatFragment.messageListOf(ChatFragment.this) != null) {
                        int totalCount = ChatFragment.adapterOf(ChatFragment.this).getItemCount();
                        // Only appends at the end count; with 10 items after adding 2 at position
                        // 8, it scrolls only if item 7, the old last one, was visible.
                        if (positionStart != 0 && positionStart + itemCount == totalCount) {
                            int lastItem = ChatFragment.layoutManagerOf(ChatFragment.this).findLastVisibleItemPosition();
                            if (lastItem != -1 && lastItem == (totalCount - itemCount) - 1) {
                                ChatFragment.logMessage(ChatFragment.this, "INSERTED scroll to BOTTOM " + (totalCount - 1));
                                // Posted so the scroll runs after the list lays out the inserted
                                // items.
                                ChatFragment.messageListOf(ChatFragment.this).post(() -> scrollToItem(totalCount));
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                ChatFragment.logMessage(ChatFragment.this, "MOVED fromPosition = " + fromPosition + "; toPosition = " + toPosition + "; count = " + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                ChatFragment.logMessage(ChatFragment.this, "REMOVED start = " + start + "; count = " + count);
            }
        });
        this.messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (ChatFragment.adapterOf(ChatFragment.this) != null && ChatFragment.layoutManagerOf(ChatFragment.this) != null) {
                    int first = ChatFragment.layoutManagerOf(ChatFragment.this).findFirstVisibleItemPosition();
                    int last = ChatFragment.layoutManagerOf(ChatFragment.this).findLastCompletelyVisibleItemPosition();
                    if (first != -1 && last != -1) {
                        int count = 0;
                        // Copied so the sublist below is not affected by later changes to the
                        // adapter's list.
                        List items = new ArrayList(ChatFragment.adapterOf(ChatFragment.this).getItems());
                        // Returns when the visible range runs past the known items, so subList
                        // can't go out of bounds.
                        if (items.size() <= last) {
                            return;
                        }

                        try {
                            int end = last + 1;
                            count = items.size();
                            // The end index is exclusive, so last + 1 includes the last fully
                            // visible item.
                            List itemsToProcess = items.subList(first, end);
                            ChatFragment.this.presenter.showItems(itemsToProcess, first, last, count);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                }
            }
        });
        this.messageList.setAdapter(this.adapter);
        this.messageList.setEndlessListener(() -> onEndlessLoad());
    }

    private void initToolbar(View view) {
        initDefaultToolbar(view);
        setToolbarLeftButton(2131231330, clickedView -> {
            onToolbarBackClick(clickedView);
        });
        setToolbarClickListener(clickedView -> {
            onToolbarClick(clickedView);
        });
        setToolbarNewMenuItems(Collections.singletonList(new MenuItemModel(2131231347, item -> {
            presenter.refreshRadar();
            return true;
        })));
    }

    static EndlessRecyclerView messageListOf(ChatFragment value) {
        return value.messageList;
    }

    private void onSubtitleClick(View view) {
        this.presenter.showTabs();
    }

    private void onTitleClick(View view) {
        this.presenter.showEmptyState();
    }

    static void logMessage(ChatFragment chatFragment, String message) {
        chatFragment.logChatDebug(message);
    }

    private void logChatDebug(String message) {
        AppLogger.logDebugWithTag("ONE_CHAT_FRAGMENT", message);
    }

    public static ChatFragment newInstanceWithTopic(String topicId, String userId) {
        Bundle arg = new Bundle();
        arg.putString("argument_topic_id", topicId);
        arg.putString("argument_user_id", userId);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    public static ChatFragment newTopicInstance(String topicId) {
        Bundle arg = new Bundle();
        arg.putString("argument_topic_id", topicId);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void setItemsAndScroll(List items, int position) {
        logChatDebug("setItems oldItemCount = " + this.adapter.getItemCount() + "; new = " + items.size() + "; scrollPosition = " + position);
        this.adapter.submitItems(items, () -> scrollToPositionOnLoad(position));
    }

    @Override
    public void clearInput() {
        this.messageInput.setText("");
    }

    @Override
    public void setProgressVisible(boolean progressVisible) {
        this.progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRemoveUserDialog(UserShort user) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), 2132017156);
        alert.setTitle(2131952003);
        alert.setMessage(2131952002);
        alert.setPositiveButton(2131952001, (dialog, which) -> {
            onRemoveUserConfirmed(user, dialog, which);
        });
        alert.setNegativeButton(2131952000, null);
        alert.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void showTopicInfo(String title, String text, String imageUrl) {
        this.topicInfoContainer.setVisibility(View.VISIBLE);
        this.subtitleText.setText(text);
        if (!TextUtils.isEmpty(title)) {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(title);
        } else {
            this.titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            int size = getResources().getDimensionPixelSize(2131165345);
            String url = ImageUtils.replaceSizePlaceholder(imageUrl, size, size);
            this.topicImage.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(requireContext()).load(url).apply(ImageUtils.roundedRequestOptions(getResources().getDimensionPixelSize(2131165347))).into(this.topicImage);
        } else {
            this.topicImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setToolbarSubtitleText(String title) {
        setToolbarSubtitle(title);
        setToolbarSubtitleClickListener(view -> {
            onSubtitleClick(view);
        });
    }

    @Override
    public void showRejoinDialog() {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), 2132017156);
        alert.setTitle(2131951999);
        alert.setMessage(2131951998);
        alert.setPositiveButton(2131951997, (dialog, which) -> {
            onRejoinConfirmed(dialog, which);
        });
        alert.setNegativeButton(2131951996, null);
        alert.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void showLeaveGroupDialog() {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), 2132017156);
        alert.setTitle(2131952007);
        alert.setMessage(2131952006);
        alert.setPositiveButton(2131952005, (dialog, which) -> {
            onLeaveGroupConfirmed(dialog, which);
        });
        alert.setNegativeButton(2131952004, null);
        alert.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void showUnreadCount(int unreadCount, Image image, String imageUrl) {
        if (unreadCount <= 0) {
            this.unreadContainer.setVisibility(View.GONE);
            return;
        }
        this.unreadContainer.setVisibility(View.VISIBLE);
        // Counts above 99 are shown as 99.
        this.unreadCountText.setText(unreadCount > 99 ? String.valueOf(99) : String.valueOf(unreadCount));
        if (!TextUtils.isEmpty(imageUrl)) {
            this.avatarView.setAvatar(image, imageUrl, false);
        } else {
            this.avatarView.setAvatarWithPlaceholder("", 2131231659);
        }
    }

    @Override
    public void hideTopicInfo() {
        this.topicInfoContainer.setVisibility(View.GONE);
    }

    @Override
    public void setMuteMenuChecked(boolean active) {
        List<MenuItemModel> items = getMenuItems();
        // Assumes the toolbar menu has at least one item; an empty list throws here.
        items.get(0).enabled = active;
        setToolbarNewMenuItems(items);
    }

    @Override
    public void setInputBackground(boolean focused) {
        this.attachButton.setBackgroundResource(focused ? 2131231658 : 2131231655);
    }

    @Override
    public void setMembershipState(MembershipState membershipState) {
        // Every state except ENABLED hides the input and clears focus, so the keyboard doesn't
        // stay open over a hidden field.
        switch (membershipState) {
            case ENABLED:
                this.joinButton.setVisibility(View.GONE);
                this.statusText.setVisibility(View.GONE);
                this.inputContainer.setVisibility(View.VISIBLE);
                return;
            case KICKED:
                this.joinButton.setVisibility(View.GONE);
                this.statusText.setVisibility(View.VISIBLE);
                this.statusText.setText(2131952053);
                this.inputContainer.setVisibility(View.GONE);
                clearInputFocus();
                return;
            case NEED_JOIN:
                this.joinButton.setVisibility(View.VISIBLE);
                this.statusText.setVisibility(View.GONE);
                this.inputContainer.setVisibility(View.GONE);
                clearInputFocus();
                return;
            case BLOCKED:
                this.joinButton.setVisibility(View.GONE);
                this.statusText.setVisibility(View.VISIBLE);
                this.statusText.setText(2131952094);
                this.inputContainer.setVisibility(View.GONE);
                clearInputFocus();
                return;
            case UNDEFINED:
                this.joinButton.setVisibility(View.GONE);
                this.statusText.setVisibility(View.GONE);
                this.inputContainer.setVisibility(View.GONE);
                clearInputFocus();
                return;
            default:
                return;
        }
    }

    @Override
    public void allowStateRestoration() {
        // Now restoration waits only until the adapter has items.
        this.adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.messageList.setLoading(loadingMore);
    }

    public void scrollToPosition(int position) {
        if (this.messageList != null && this.layoutManager != null) {
            int firstPosition = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            AppLogger.logMessage("scrollToPosition fragment" + firstPosition);
            // Jumps without animation when the target is already first, nothing is fully visible,
            // or it is more than 10 items away; smooth scrolling is kept for short distances.
            if (firstPosition == position || firstPosition == -1 || Math.abs(firstPosition - position) > 10) {
                this.messageList.scrollToPosition(position);
            } else {
                try {
                    this.messageList.smoothScrollToPosition(position);
                } catch (Exception exception) {
                    // Falls back to an instant jump if smooth scrolling throws.
                    this.messageList.scrollToPosition(position);
                }
            }
        }
    }

    @Override
    public void scrollByPixels(int pixels) {
        if (this.messageList != null && pixels != 0) {
            this.messageList.scrollBy(0, pixels);
        }
    }

    @Override
    public int getLayoutResId() {
        return 2131559005;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952656);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public Set getRequestCodes() {
        return this.requestCodes;
    }

    @Override
    public void setTitleText(String title) {
        setToolbarTitle(title);
        setToolbarTitleClickListener(view -> {
            onTitleClick(view);
        });
    }

    @Override
    public void showErrorState(boolean noMessages) {
        if (noMessages) {
            this.errorView.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131100720));
            this.errorView.setErrorTitle(getString(2131952020));
            this.errorView.setErrorMessage(getString(2131952019));
            this.errorView.setIllustrationResource(2131231672);
            this.errorView.refresh();
            this.errorView.setVisibility(View.VISIBLE);
            this.messageList.setVisibility(View.GONE);
            return;
        }
        this.errorView.setVisibility(View.GONE);
        this.messageList.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        this.overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent; then the presenter gets no ids.
        Bundle args = getArguments();
        if (args != null) {
            this.presenter.showMessage(args.getString("argument_topic_id"), args.getString("argument_user_id"), args.getBoolean("ARGUMENT_FORCE_KEYBOARD", false));
        }
    }

    @Override
    public void onDestroyView() {
        // References are dropped so the destroyed view is not kept alive by this fragment, which
        // outlives it.
        this.messageList = null;
        this.layoutManager = null;
        this.inputContainer = null;
        this.attachButton = null;
        this.stickerButton = null;
        this.messageInput = null;
        this.errorView = null;
        this.joinButton = null;
        this.statusText = null;
        this.overlayView = null;
        this.scrollToBottomButton = null;
        this.topicInfoContainer = null;
        this.topicImage = null;
        this.subtitleText = null;
        this.titleText = null;
        this.unreadCountText = null;
        this.unreadContainer = null;
        this.avatarView = null;
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the base class runs its own onStop.
        this.presenter.onStop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.messageList = (EndlessRecyclerView) view.findViewById(2131362298);
        this.inputContainer = (RelativeLayout) view.findViewById(2131363518);
        this.attachButton = view.findViewById(2131363520);
        this.stickerButton = view.findViewById(2131363519);
        this.messageInput = (EditText) view.findViewById(2131363517);
        this.joinButton = (Button) view.findViewById(2131362253);
        this.statusText = (TextView) view.findViewById(2131362229);
        this.unreadCountText = (TextView) view.findViewById(2131362294);
        this.unreadContainer = (ViewGroup) view.findViewById(2131362296);
        this.avatarView = (AvatarView) view.findViewById(2131362295);
        this.overlayView = view.findViewById(2131362233);
        this.progressBar = (ProgressBar) view.findViewById(2131362297);
        this.errorView = (ErrorEmptyView) view.findViewById(2131362232);
        this.topicInfoContainer = (ViewGroup) view.findViewById(2131362299);
        this.scrollToBottomButton = (ImageView) view.findViewById(2131362359);
        this.titleText = (TextView) view.findViewById(2131362362);
        this.subtitleText = (TextView) view.findViewById(2131362361);
        this.topicImage = (ImageView) view.findViewById(2131362360);
        // The unread badge starts hidden until showUnreadCount reports a positive count.
        this.unreadContainer.setVisibility(View.GONE);
        initToolbar(view);
        // The recycler must exist before bindClickListeners, which reads the adapter's click
        // streams.
        initRecycler();
        bindClickListeners(view);
        this.presenter.restoreTabs(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        this.messageList.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    @Override
    protected void publishScreenshotInfo() {
        PregnancyScreenshotInfo info = this.presenter.getViewDelegate();
        if (info == null) {
            super.publishScreenshotInfo();
        } else {
            this.navigationManager.showScreenshot(info);
        }
    }

    @Override
    public void setEndlessModeEnabled(boolean enabled) {
        this.messageList.setEndless(enabled);
    }

    @Override
    public void setItems(List items) {
        setItemsAndScroll(items, -1);
    }

    @Override
    public void showKeyboard() {
        this.messageInput.setSelection(0);
        this.messageInput.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.messageInput, 0);
    }

    @Override
    public void scrollToBottom() {
        // With an empty adapter this asks for position -1.
        scrollToPosition(this.adapter.getItemCount() - 1);
    }

    @Override
    public void setPinMenuChecked(boolean checked) {
        List<MenuItemModel> items = getMenuItems();
        // Same single-item assumption as the mute toggle; both write to item 0.
        items.get(0).visible = checked;
        setToolbarNewMenuItems(items);
    }

    @Override
    public void showBlockUserDialog(UserShort user) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), 2132017156);
        alert.setTitle(2131951991);
        alert.setMessage(2131951990);
        alert.setPositiveButton(2131951989, (dialog, which) -> {
            onBlockUserConfirmed(user, dialog, which);
        });
        alert.setNegativeButton(2131951988, null);
        alert.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void showKickDialog() {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext(), 2132017156);
        alert.setTitle(2131951995);
        alert.setMessage(2131951994);
        alert.setPositiveButton(2131951993, (dialog, which) -> {
            onLeaveConfirmed(dialog, which);
        });
        alert.setNegativeButton(2131951992, null);
        alert.show().setCanceledOnTouchOutside(false);
    }
}
