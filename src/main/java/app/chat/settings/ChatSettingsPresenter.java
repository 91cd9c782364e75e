/*
 * Runs the chat settings screen: it loads the chat's settings from the CommentRepository, pushes
 * them to the attached ChatSettingsView, and turns the fragment's click streams into navigation or
 * repository requests. Every request uses the chatId from setChatId, so that call must come before
 * onAttachView, which starts the first load. Repository results are observed on the main thread
 * before they touch the view. The settings field keeps the last load for the cover viewer. The
 * left flag, shared by the leave and hide flows, decides whether the screen closes or reloads
 * afterwards.
 */
package app.chat.settings;

import reactive.RxSchedulers;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.CompletableSource;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.chat.adduser.AddUsersFragment;
import app.chat.ui.ChatInviteFragment;
import app.contract.CommentRepository;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.gallery.fullscreen.GalleryFragment;
import app.helpers.ChatMessageUtils;
import app.helpers.ImageUtils;
import app.helpers.RxHelper;

import chat.edit.ChatEditFragment;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.domain.models.chat.ChatSettings;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;


import kotlin.Unit;

import ui.topicusers.TopicUsersFragment;

public class ChatSettingsPresenter
        extends BasePresenter
        implements ChatSettingsContract {

    /**
     * Every request here goes through this repository: settings load, mute, rename, leave and
     * hide.
     */
    private final CommentRepository chatRepository;
    /**
     * Used only to size the cover URL in showCoverImage.
     */
    private final Context context;
    /**
     * Last settings from a successful load; it is null before the first one, and cover clicks then
     * do nothing.
     */
    private ChatSettings settings;
    /**
     * Given by the fragment before onAttachView; it stays null if the fragment's arguments had
     * none.
     */
    private String chatId;
    // Set once the user has left or hidden the chat: the settings then close with success, and the chat too.
    private boolean left;

    public ChatSettingsPresenter(
            UserRepository userRepository,
            DeeplinkHandler deeplinkHandler,
            CommentRepository chatRepository,
            Context context,
            DimensionUtils dimensionUtils
    ) {
        // The base presenter takes the deeplink handler, user repository and dimension utils in
        // this order.
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.chatRepository = chatRepository;
        this.context = context;
    }

    /**
     * The view is attached first because the load callbacks use getAttachedView without a null
     * check.
     */
    @Override
    public void onAttachView(final ChatSettingsView view, final Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        syncChat();
        loadFragmentResults();
    }

    /**
     * Each click opens the members list. An error only prints its stack trace and, as RxJava does,
     * ends this stream's subscription; the same holds for every click stream here.
     */
    @Override
    public void onMembersClick(Observable<Unit> membersClick) {
        addRequest(
                membersClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(aVoid ->
                                        navigateToMembers((Unit) aVoid),
                                e -> ((Throwable) e).printStackTrace()
                        )
        );
    }

    @Override
    public void onAdminsClick(Observable<Unit> adminsClick) {
        addRequest(
                adminsClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(aVoid ->
                                        navigateToAdmins((Unit) aVoid),
                                        e -> ((Throwable) e).printStackTrace()
                        )
        );
    }

    /**
     * take(1) processes only the first click: it shows progress, then runs leaveChat. Because
     * leaveChat swallows its own errors, a failed request also ends in onHideChatCompleted, which
     * then reloads instead of closing.
     */
    @Override
    public void onLeaveClick(Observable<Unit> leaveClick) {
        addRequest(
                leaveClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .take(1)
                        .doOnNext(aVoid -> showLeaveProgress((Unit) aVoid))
                        .flatMapCompletable(aVoid -> leaveChat((Unit) aVoid))
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(
                                () -> onHideChatCompleted(),
                                e -> e.printStackTrace()
                        )
        );
    }

    @Override
    public void onOpenChatClick(Observable<Unit> openChatClick) {
        addRequest(
                openChatClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                aVoid -> openChat((Unit) aVoid),
                                e -> ((Throwable) e).printStackTrace()
                        )
        );
    }

    @Override
    public void onMediaClick(Observable<Unit> onMediaClick) {
        addRequest(
                onMediaClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                aVoid -> navigateToMedia((Unit) aVoid),
                                e -> ((Throwable) e).printStackTrace()
                        )
        );
    }

    /**
     * Returns early without a view. setSwitchEnabled(true) disables the switch, as the fragment
     * implements it, until onMuteDone or onMuteError enables it again.
     */
    @Override
    public void onMuteToggle(boolean isOn) {
        if (getAttachedView() == null) return;
        ((ChatSettingsView) getAttachedView()).setSwitchEnabled(true);

        // Sends the requested state and chat id through setCommentLike; the outcome is handled on
        // the main thread.
        chatRepository.setCommentLike(isOn, chatId)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(
                        () -> onMuteDone(),
                        e -> onMuteError(isOn, e)
                );
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.logger_chat_settings);
    }

    @Override
    public void onShareClick(Observable<Unit> shareClick) {
        addRequest(
                shareClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                aVoid -> navigateToShare((Unit) aVoid),
                                e -> ((Throwable) e).printStackTrace()
                        )
        );
    }

    @Override
    public void onEditClick(Observable<Unit> editClick) {
        addRequest(
                editClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                aVoid -> openEditScreen((Unit) aVoid),
                                e -> ((Throwable) e).printStackTrace()
                        )
        );
    }

    /**
     * Same flow as onLeaveClick but with hideChat; both share the left flag and
     * onHideChatCompleted.
     */
    @Override
    public void onHideChatClick(Observable<Unit> hideClick) {
        addRequest(
                hideClick
                        .compose(RxHelper.getTimeoutTransformer())
                        .take(1)
                        .doOnNext(aVoid -> showHideProgress((Unit) aVoid))
                        .flatMapCompletable(aVoid -> hideChat((Unit) aVoid))
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(
                                () -> onHideChatCompleted(),
                                e -> e.printStackTrace()
                        )
        );
    }

    /**
     * Sends the picked path with the chat id through sendComment behind a progress dialog; success
     * reloads settings, failure only hides the dialog.
     */
    @Override
    public void onSinglePathPicked(String path) {
        if (getAttachedView() == null) return;
        ((ChatSettingsView) getAttachedView()).showProgressDialog(R.string.progress_standard);

        chatRepository.sendComment(path, chatId)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(
                        () -> onRenameDone(),
                        e -> onRenameError(e)
                );

    }

    /**
     * Each avatar image click opens the cover in the gallery if the loaded settings have one.
     */
    @Override
    public void onCoverLoad(Observable imageLoadEvent) {
        addRequest(
                imageLoadEvent
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                aVoid -> showCoverImage(aVoid),
                                e -> ((Throwable) e).printStackTrace()
                        )
        );
    }

    @Override
    public void setChatId(final String chatId) {
        this.chatId = chatId;
    }

    public void refreshSettings() {
        syncChat();
    }

    @Override
    protected void handleFragmentResult(final FragmentResultToProcess fragmentResult) {
        // Only the code openEditScreen uses causes a reload; every result, matching or not, still
        // goes to the base class afterwards.
        if (fragmentResult.getRequestCode().equals(RequestCodes.REQUEST_CODE_EDIT)) {
            refreshSettings();
        }
        super.handleFragmentResult(fragmentResult);
    }

    /**
     * Each call starts a separate load, so after onMuteDone and onRenameDone several can overlap
     * and the last to finish is applied. onTerminateDetach drops the callbacks' references once
     * the load ends or is disposed.
     */
    private void syncChat() {
        addRequest(
                chatRepository.loadCommentLikes(chatId)
                        .observeOn(RxSchedulers.mainThread())
                        .onTerminateDetach()
                        .subscribe(
                                settings -> onSyncChat((ChatSettings) settings),
                                error -> onSyncError((Throwable) error)
                        )
        );
    }

    private void navigateToShare(Unit aVoid) {
        navigateToFragment(AddUsersFragment.newInstance(chatId));
    }

    private void navigateToMembers(Unit aVoid) {
        // 16, 32 and 4 pick which list TopicUsersFragment shows: members, admins or the black list.
        navigateToFragment(TopicUsersFragment.newInstance(chatId, 16));
    }

    private void navigateToAdmins(Unit aVoid) {
        navigateToFragment(TopicUsersFragment.newInstance(chatId, 32));
    }

    private void navigateToMedia(Unit aVoid) {
        navigateToFragment(TopicUsersFragment.newInstance(chatId, 4));
    }

    /**
     * Tags the edit screen with REQUEST_CODE_EDIT, the code handleFragmentResult reloads on.
     */
    private void openEditScreen(Unit aVoid) {
        showFragment(ChatEditFragment.newInstance(chatId), RequestCodes.REQUEST_CODE_EDIT);
    }

    private void onSyncChat(ChatSettings chatSettings) {
        logDebug("syncChat() " + chatSettings);
        applySettings(chatSettings);
    }

    /**
     * Any load failure, including a reload after mute or rename, closes the screen.
     */
    private void onSyncError(Throwable throwable) {
        logDebug("syncChat() error: " + throwable);
        ((ChatSettingsView) getAttachedView()).hideProgressDialog();
        ((ChatSettingsView) getAttachedView()).finish();
    }

    /**
     * Example: with allowShare false, a membership that passes containsCode64 shows the open-chat,
     * media and edit rows; one passing only containsCode32 shows media alone; one passing neither
     * shows none of the three. setMuted gets the silent flag, and the fragment's guard keeps that
     * from sending a mute request.
     */
    private void applySettings(ChatSettings chatSettings) {
        this.settings = chatSettings;
        ((ChatSettingsView) getAttachedView()).showSettings(chatSettings);

        final boolean isEditable = ChatMessageUtils.containsCode64(chatSettings.membership);

        boolean isOpenVisible = chatSettings.allowShare || isEditable;
        ((ChatSettingsView) getAttachedView()).setOpenChatVisible(isOpenVisible);
        ((ChatSettingsView) getAttachedView()).setMuted(chatSettings.silent);

        ((ChatSettingsView) getAttachedView()).setMediaVisible(
                isEditable || ChatMessageUtils.containsCode32(chatSettings.membership)
        );
        ((ChatSettingsView) getAttachedView()).setEditVisible(isEditable);
    }

    private void logDebug(final String message) {
        Log.d("CHAT_SETTINGS", message);
    }

    private void showHideProgress(Unit aVoid) {
        logDebug("hide chat progress");
        ((ChatSettingsView) getAttachedView()).showProgressDialog(R.string.progress_standard);
    }

    /**
     * Reached after leave or hide, whether the request worked or not. With left unset, the failure
     * was already handled by its error method, so this reloads and the screen stays open. With
     * left set, it hides progress and finishes with true. left is never cleared, so once it is set
     * every later completion finishes the screen.
     */
    private void onHideChatCompleted() {
        logDebug("hide chat done");
        if (!left) {
            syncChat();
            return;
        }
        if (getAttachedView() == null) return;
        ((ChatSettingsView) getAttachedView()).hideProgressDialog();
        ((ChatSettingsView) getAttachedView()).finish(true, null);
    }

    /**
     * Request errors go to onLeaveChatError, and any emitted value completes right away, so the
     * outer chain only waits for the first result; only a completed request marks the chat left.
     */
    private CompletableSource leaveChat(Unit aVoid) {
        // doOnError comes before onErrorComplete so the error is shown before it is turned into
        // completion.
        return chatRepository.deleteComment(chatId)
                .observeOn(RxSchedulers.mainThread())
                .doOnError(e -> onLeaveChatError((Throwable) e))
                .flatMapCompletable(result -> completeOnNextValue((Integer) result))
                .doOnComplete(() -> left = true)
                .onErrorComplete();
    }

    /**
     * Same shape as leaveChat but through loadComments, with errors going to onHideChatError.
     */
    private CompletableSource hideChat(Unit aVoid) {
        return chatRepository.loadComments(chatId)
                .observeOn(RxSchedulers.mainThread())
                .doOnError(e -> onHideChatError((Throwable) e))
                .flatMapCompletable(result -> completeOnNext((Integer) result))
                .doOnComplete(() -> left = true)
                .onErrorComplete();
    }

    private void showLeaveProgress(Unit aVoid) {
        logDebug("leave chat progress");
        ((ChatSettingsView) getAttachedView()).showProgressDialog(R.string.progress_standard);
    }

    /**
     * Prints the stack trace even with no view attached; onLeaveChatError does not print it.
     */
    private void onHideChatError(Throwable e) {
        e.printStackTrace();

        if (getAttachedView() == null) return;
        ((ChatSettingsView) getAttachedView()).hideProgressDialog();
        handleErrorMessage(e);
    }

    private void onLeaveChatError(Throwable e) {
        if (getAttachedView() == null) return;
        ((ChatSettingsView) getAttachedView()).hideProgressDialog();

        handleErrorMessage(e);
    }

    private void openChat(Unit aVoid) {
        navigateToFragment(ChatInviteFragment.newInstance(chatId));
    }

    /**
     * The toast is picked by the requested state, so isOn true gives error_chat_unmute, and it
     * shows even with no view. Then isOn goes back through setMuted and the switch is enabled
     * again.
     */
    private void onMuteError(boolean isOn, Throwable e) {
        navigator.showToast(isOn ? R.string.error_chat_unmute : R.string.error_chat_mute);
        if (getAttachedView() == null) return;
        ((ChatSettingsView) getAttachedView()).setMuted(isOn);
        ((ChatSettingsView) getAttachedView()).setSwitchEnabled(false);
    }

    /**
     * Reloads so applySettings sets the switch from the new silent flag, then enables the switch.
     */
    private void onMuteDone() {
        if (getAttachedView() == null) return;

        syncChat();
        ((ChatSettingsView) getAttachedView()).setSwitchEnabled(false);
    }

    private void onRenameError(Throwable e) {
        e.printStackTrace();

        if (getAttachedView() == null) return;
        ((ChatSettingsView) getAttachedView()).hideProgressDialog();
    }

    /**
     * Reloads before hiding the dialog; without a view neither happens.
     */
    private void onRenameDone() {
        if (getAttachedView() == null) return;
        syncChat();
        ((ChatSettingsView) getAttachedView()).hideProgressDialog();
    }

    /**
     * The click value is ignored; only the loaded cover matters.
     */
    private void showCoverImage(Object aVoid) {
        if (settings != null && !TextUtils.isEmpty(settings.cover)) {
            String coverUrl = ImageUtils.getScreenWidthUrl(settings.cover, context);

            Image image = new Image();
            image.fullUrl = coverUrl;
            navigateToFragment(GalleryFragment.newSingleImage(image));
        }
    }

    // Source that completes immediately, whatever value arrived.
    private static CompletableSource completeOnNext(Integer value) {
        return CompletableObserver::onComplete;
    }

    /**
     * Same as completeOnNext: subscribing calls onComplete on the observer, whatever the value.
     */
    private static CompletableSource completeOnNextValue(Integer value) {
        return CompletableObserver::onComplete;
    }
}
