/*
 * Loads invite info for one chat, pushes it into an attached ChatInviteView, and handles the
 * share, copy-link and allow-share actions. setChatId has to come first, because attachInviteView
 * builds the share URL from chatId and requests the invite info with it. That result is observed
 * on the Android main thread and stored in inviteInfo before the view is updated. updateAllowShare
 * shows a progress dialog around a save request, and on failure it puts the switch back to its
 * previous value.
 */
package app.chat.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.GroupRepository;
import app.contract.ShareRepository;
import app.contract.UserRepository;
import app.share.ShareFragment;
import app.ui.ToastUtils;

import com.dorriren.preggie.domain.models.chat.ChatInviteInfo;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.HashMap;

import javax.inject.Inject;

public class ChatInvitePresenterImpl extends BasePresenter implements ChatInvitePresenter {
    private final AnalyticsTracker analytics;
    private final ShareRepository topicFormatter;
    private final Context context;
    private final GroupRepository repository;
    /**
     * Null until the first load succeeds; while it is null, copyInviteLink does nothing.
     */
    private ChatInviteInfo inviteInfo;
    private String chatId;
    /**
     * Holds the share URL built from chatId in attachInviteView; it is both the text copied to the
     * clipboard and the text shown as the topic title.
     */
    private String chatTopic;

    @Inject
    public ChatInvitePresenterImpl(
        GroupRepository repository,
        AnalyticsTracker analytics,
        DeeplinkHandler deeplinkHandler,
        UserRepository userRepository,
        ShareRepository topicFormatter,
        Context context,
        DimensionUtils dimensionUtils
    ) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.analytics = analytics;
        this.topicFormatter = topicFormatter;
        this.context = context;
    }
    @Override
    public void shareInvite() {
        navigateToFragment(ShareFragment.newTopicInstance(chatId));
    }
    @Override
    public void copyInviteLink() {
        if (inviteInfo == null) {
            return;
        }
        // Copies the built URL, not the title; analytics still receives the loaded title next to
        // the chat id.
        copyToClipboard(chatTopic);
        HashMap<String, String> params = new HashMap<>();
        params.put("topic_id", chatId);
        params.put("topic_title", inviteInfo.title);
        analytics.sendUIActionToAnalytics("MESSENGER_INVITE_COPYLINK", params);
    }
    @Override
    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
    @Override
    public void attachInviteView(ChatInviteView attachedView, Bundle savedInstanceState) {
        super.attachView(attachedView, savedInstanceState);
        // chatId is read at this point, so a null id left by the fragment is passed to both the
        // URL builder and the repository.
        chatTopic = topicFormatter.buildShareUrl(chatId);
        addRequest(repository.getInviteInfo(chatId)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(
                (inviteInfo) -> onInviteInfoLoaded((ChatInviteInfo) inviteInfo),
                (throwable) -> handleErrorMessage((Throwable) throwable)
            )
        );
        sendScreenNameToAnalytics();
    }
    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953343);
    }
    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("MESSENGER_INVITE");
    }
    @Override
    public void updateAllowShare(boolean nextState) {
        ((ChatInviteView) getAttachedView()).showProgressDialog(2131952153);
        // The fragment has already reverted and disabled the switch. Success only hides the
        // dialog. Failure calls setAllowShare with the old value, which also enables the switch
        // again.
        addRequest(repository.updateInviteAllowShare(chatId, nextState)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(
                this::hideProgress,
                (throwable) -> onAllowShareError(nextState, throwable)
            )
        );
    }
    /**
     * One flag drives all four calls. With allowShare false, the switch shows unchecked and the
     * topic block and share button are hidden; with true, all three are shown.
     */
    private void showInviteInfo() {
        ((ChatInviteView) getAttachedView()).setAllowShare(inviteInfo.allowShare);
        ((ChatInviteView) getAttachedView()).setTopicContainerVisible(inviteInfo.allowShare);
        ((ChatInviteView) getAttachedView()).setTopicTitle(chatTopic);
        ((ChatInviteView) getAttachedView()).setShareButtonVisible(inviteInfo.allowShare);
    }
    private void onInviteInfoLoaded(ChatInviteInfo inviteInfo) {
        this.inviteInfo = inviteInfo;
        showInviteInfo();
    }
    private void onAllowShareError(boolean nextState, Throwable throwable) {
        ((ChatInviteView) getAttachedView()).setAllowShare(!nextState);
        ((ChatInviteView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(throwable);
    }
    private void hideProgress() {
        ((ChatInviteView) getAttachedView()).hideProgressDialog();
    }
    private void copyToClipboard(String text) {
        // getSystemService can return null; in that case nothing is copied and no toast is shown.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(AppResources.getString(2131952072), text);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast(AppResources.getString(2131952066));
        }
    }
}
