/*
 * Shows a chat's settings and turns every user action into a call on its ChatSettingsContract
 * presenter. onViewCreated passes the chat id, sets up the toolbar, hands the presenter the click
 * streams, and then attaches the fragment as its view, which starts the load. The presenter fills
 * the screen back through the ChatSettingsView methods. The mute switch alone uses a listener,
 * guarded so that changes the presenter makes are not sent back.
 */
package app.chat.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.helpers.ImageUtils;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.chat.ChatSettings;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.widget.RectangularAvatar;

import java.util.Set;

public class ChatSettingsFragment extends BaseHiltFragment implements ChatSettingsView, ScreenMarker2 {

    /**
     * Bundle key written by newInstance and read back in onViewCreated.
     */
    private static final String ARGUMENT_CHAT_ID = "ARGUMENT_CHAT_ID";
    
    /**
     * Returned by getRequestCodes; it holds only REQUEST_CODE_EDIT, the code the presenter gives
     * the edit screen.
     */
    private final Set<String> requestCodes = RequestCodes.of(RequestCodes.REQUEST_CODE_EDIT);

    private RectangularAvatar avatarView;
    private TextView openChatView;
    private TextView editView;
    private TextView adminsCountView;
    private TextView membersCountView;
    private TextView blocklistCountView;
    private ViewGroup mediaContainer;
    private SwitchMaterial muteSwitch;
    
    // Set while the switch is changed from code, so the listener does not react.
    private boolean ignoreMuteChange = false;

    /**
     * Public so ChatSettingsInjector can assign it; onViewCreated uses it without a null check, so
     * it must be set during attach.
     */
    public ChatSettingsContract presenter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_chat_settings;
    }

    @Override
    public String getLogCallerName(){
        return getResources().getString(R.string.logger_chat_share_invite);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set<String> getRequestCodes() {
        return requestCodes;
    }

    /**
     * Gives the presenter one click stream per control, with the avatar's imageClicks for the
     * cover; the share, members, admins, leave and hide buttons are looked up only for their
     * streams.
     */
    private void bindViews(View rootView) {
        avatarView = rootView.findViewById(R.id.avatar);
        openChatView = rootView.findViewById(R.id.tv_open_chat);
        editView = rootView.findViewById(R.id.tv_edit);
        adminsCountView = rootView.findViewById(R.id.tv_admins_count);
        membersCountView = rootView.findViewById(R.id.tv_members_count);
        blocklistCountView = rootView.findViewById(R.id.tv_banned_count);
        mediaContainer = rootView.findViewById(R.id.cl_media);
        muteSwitch = rootView.findViewById(R.id.cb_mute_notifications);

        presenter.onCoverLoad(avatarView.imageClicks);
        avatarView.setEditButtonVisibility(false);
        presenter.onOpenChatClick(getClicksObservable(openChatView));
        presenter.onEditClick(getClicksObservable(editView));
        presenter.onShareClick(getClicksObservable(rootView.findViewById(R.id.btn_share)));
        presenter.onMembersClick(getClicksObservable(rootView.findViewById(R.id.cl_members)));
        presenter.onAdminsClick(getClicksObservable(rootView.findViewById(R.id.cl_admins)));
        presenter.onLeaveClick(getClicksObservable(rootView.findViewById(R.id.btn_leave)));
        presenter.onHideChatClick(getClicksObservable(rootView.findViewById(R.id.btn_hide)));
        presenter.onMediaClick(getClicksObservable(mediaContainer));

        // The switch uses a listener instead of a stream, so setMuted can silence it with
        // ignoreMuteChange.
        muteSwitch.setOnCheckedChangeListener(this::onMuteChanged);
    }

    private void onMuteChanged(CompoundButton buttonView, boolean isOn) {
        if (ignoreMuteChange) return;
        presenter.onMuteToggle(isOn);
    }

    /**
     * Toolbar arrow handler registered in onViewCreated; the clicked view is ignored.
     */
    private void onBackClicked(View view) {
        onToolbarBackButtonPressed();
    }

    /**
     * The id is stored with putSerializable but, being a String, is still returned by the
     * getString call in onViewCreated.
     */
    public static ChatSettingsFragment newInstance(String chatId) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_CHAT_ID, chatId);

        ChatSettingsFragment fragment = new ChatSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters: the chat id reaches the presenter before onAttachView starts the load that
     * uses it. Without arguments the presenter keeps its previous id, which is null for a fresh
     * one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            String chatId = getArguments().getString(ARGUMENT_CHAT_ID);
            presenter.setChatId(chatId);
        }

        initDefaultToolbar(view);
        setToolbarLeftButton(R.drawable.ic_arrow_back, this::onBackClicked);
        bindViews(view);

        presenter.onAttachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Drops references to the destroyed views; bindViews sets them again for the next view.
     */
    @Override
    public void onDestroyView() {
        avatarView = null;
        openChatView = null;
        editView = null;
        adminsCountView = null;
        membersCountView = null;
        blocklistCountView = null;
        muteSwitch = null;
        super.onDestroyView();
    }

    /**
     * The plural resource gets membersCount as both quantity and argument, so 1 and 5 can read
     * differently. Without a cover the avatar shows a placeholder.
     */
    @Override
    public void showSettings(final ChatSettings settings) {
        setToolbarTitle(settings.title);
        setToolbarSubtitle(getResources().getQuantityString(R.plurals.chat_item_member_count, settings.membersCount, settings.membersCount));

        if (!TextUtils.isEmpty(settings.cover)) {
            String coverUrl = ImageUtils.getScreenWidthUrl(settings.cover, requireContext());
            avatarView.loadImage(coverUrl, false);
        } else {
            avatarView.setAvatarPlaceholder(R.drawable.logo_small_rounded);
        }

        adminsCountView.setText(String.valueOf(settings.adminsCount));
        membersCountView.setText(String.valueOf(settings.membersCount));
        blocklistCountView.setText(String.valueOf(settings.blocklistCount));
    }

    /**
     * GONE frees the row's space; the open-chat and media setters use the same mapping.
     */
    @Override
    public void setEditVisible(final boolean isVisible) {
        editView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOpenChatVisible(final boolean isVisible) {
        openChatView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // true while a mute request is running, which disables the switch
    @Override
    public void setSwitchEnabled(final boolean isEnabled) {
        muteSwitch.setEnabled(!isEnabled);
    }

    @Override
    public void setMediaVisible(final boolean isVisible) {
        mediaContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * setChecked runs the listener synchronously, so the flag is raised before it and lowered
     * right after.
     */
    @Override
    public void setMuted(final boolean isOn) {
        ignoreMuteChange = true;
        muteSwitch.setChecked(!isOn);
        ignoreMuteChange = false;
    }
}
