/*
 * Shows the invite screen for one chat and forwards each user action to the injected
 * ChatInvitePresenter. newInstance stores the chat id in the arguments, and onViewCreated reads it
 * back and hands it to the presenter. It then looks up the views, sets the listeners and attaches
 * itself, so the presenter can drive the screen through the ChatInviteView setters. The share
 * switch starts disabled and is enabled only when the presenter calls setAllowShare. A tap on the
 * switch puts it back to its old value, disables it and asks the presenter to save the new value.
 */
package app.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;

import javax.inject.Inject;

public class ChatInviteFragment extends HiltChatFragmentBase implements ChatInviteView, ScreenMarker2 {
    @Inject
    public ChatInvitePresenter presenter;
    private TextView shareButton;
    private ViewGroup topicContainer;
    private TextView topicTitleView;
    private TextView inviteTitleView;
    private TextView inviteHintView;
    private ViewGroup copyLinkContainer;
    private SwitchMaterial shareSwitch;

    /**
     * The chat id is stored under the same key that onViewCreated reads. If the arguments are
     * absent the presenter gets no id at all, and if only the key is absent it gets null.
     */
    public static ChatInviteFragment newInstance(String chatId) {
        Bundle args = new Bundle();
        args.putString("ARGUMENT_CHAT_ID", chatId);
        ChatInviteFragment fragment = new ChatInviteFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutResId() {
        return 2131558665;
    }
    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952659);
    }
    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }
    @Override
    public void setTopicTitle(String topicTitle) {
        topicTitleView.setText(topicTitle);
    }
    @Override
    public void setTopicContainerVisible(boolean visible) {
        topicContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    @Override
    public void setShareButtonVisible(boolean visible) {
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    @Override
    public void setAllowShare(boolean allowShare) {
        // Each call enables the switch again, which undoes the disabled state set in onViewCreated
        // or after a tap, and then shows the given value.
        shareSwitch.setEnabled(true);
        shareSwitch.setChecked(allowShare);
    }
    @Override
    public void onDestroyView() {
        shareSwitch = null;
        topicContainer = null;
        copyLinkContainer = null;
        inviteHintView = null;
        inviteTitleView = null;
        topicTitleView = null;
        super.onDestroyView();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            String chatId = args.getString("ARGUMENT_CHAT_ID");
            // The id must reach the presenter before attachInviteView, because that call uses it
            // to build the link and to start loading.
            presenter.setChatId(chatId);
        }
        initDefaultToolbar(view);
        setToolbarLeftButton(2131231330, this::onToolbarLeftButtonClicked);
        setToolbarTitle(2131952072);
        addToolbarScrollingBehavior(R.id.scrollView);
        shareSwitch = view.findViewById(R.id.invite_share_switch);
        topicContainer = view.findViewById(R.id.invite_share);
        copyLinkContainer = view.findViewById(R.id.invite_copy_link);
        inviteHintView = view.findViewById(R.id.invite_title_hint);
        inviteTitleView = view.findViewById(R.id.invite_title);
        topicTitleView = view.findViewById(R.id.invite_topic_title);
        shareButton = view.findViewById(R.id.invite_share_button);
        // The switch stays disabled until the loaded invite info arrives through setAllowShare, so
        // it cannot be toggled before the current value is shown.
        shareSwitch.setEnabled(false);
        shareSwitch.setOnClickListener(this::onShareSwitchClicked);
        // Only the top padding is replaced, with a dimension resource; the left, right and bottom
        // sides keep their current values.
        topicContainer.setPadding(
            topicContainer.getPaddingLeft(),
            getResources().getDimensionPixelOffset(2131165399),
            topicContainer.getPaddingRight(),
            topicContainer.getPaddingBottom()
        );
        inviteHintView.setText(2131952024);
        inviteTitleView.setText(2131952023);
        copyLinkContainer.setOnClickListener(this::onCopyLinkClicked);
        shareButton.setOnClickListener(this::onShareClicked);
        // Attaching comes after every view lookup and listener, since the presenter calls the
        // setters once the invite info loads.
        presenter.attachInviteView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }
    private void onToolbarLeftButtonClicked(View v) {
        onToolbarBackButtonPressed();
    }
    private void onShareSwitchClicked(View v) {
        // The switch has already toggled when the click listener runs, so isChecked gives the
        // value the user asked for. Example: the switch is checked and the user taps it, so
        // nextState is false. The switch is set back to checked and disabled while the presenter
        // saves false.
        boolean nextState = shareSwitch.isChecked();
        shareSwitch.setEnabled(false);
        shareSwitch.setChecked(!nextState);
        presenter.updateAllowShare(nextState);
    }
    private void onCopyLinkClicked(View v) {
        presenter.copyInviteLink();
    }
    private void onShareClicked(View v) {
        presenter.shareInvite();
    }
}
