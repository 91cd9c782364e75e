/*
 * Holds the chat edit screen's state and uses ChatRepository2 for chat details, avatar uploads and
 * title updates. attachView restores or resets that state, requests the chat's title and cover,
 * and sets the save button. After that, title edits and picked or cropped images update fields and
 * redraw through ChatEditView. An avatar upload keeps the previous url so a failed upload can be
 * rolled back, and save sends only the edited title.
 */
package chat.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;
import app.contract.ChatRepository2;

import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.domain.models.chat.ChatInfoForEdit;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import app.helpers.ImageUtils;
import app.helpers.RxHelper;

import reactive.RxSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class ChatEditPresenter extends BasePresenter implements ChatEditPresenterContract {
    private final ChatRepository2 repository;

    /**
     * Path of the image the user picked. Any non-empty value counts as a change and takes priority
     * over cover when drawing.
     */
    private String avatarUrl;
    /**
     * cover and title come from the repository's chat info; editedTitle is the user's text and
     * stays null until typed or restored.
     */
    private String cover;
    private final Context context;
    private String chatId;
    private String title;
    private String editedTitle;

    /**
     * The previous avatarUrl, kept while an upload runs. onLoadError restores it and
     * updateAvatarView clears it.
     */
    private String oldAvatarUrl;

    public ChatEditPresenter(
            ChatRepository2 repository,
            DeeplinkHandler fragmentActions,
            UserRepository userRepository,
            DimensionUtils counterStore,
            Context context
    ) {
        super(fragmentActions, userRepository, counterStore);
        this.repository = repository;
        this.context = context;
    }

    private boolean hasChanges() {
        // && binds tighter than ||, so any picked avatar makes this true; otherwise the trimmed
        // title must differ from the loaded one and be non-empty. With title "Team", " Team "
        // gives false, "  " gives false and "Crew" gives true.
        var trimmedTitle = editedTitle == null ? null : editedTitle.trim();
        return !TextUtils.isEmpty(avatarUrl) ||
                !TextUtils.equals(trimmedTitle, title) &&
                        !TextUtils.isEmpty(trimmedTitle);
    }

    @Override
    public void bindCoverEvents(Observable<Object> restrict) {
        // Each tap stream is composed with the timeout transformer and registered through
        // addRequest; errors are only printed.
        addRequest(restrict
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(this::onCoverEvent, error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void bindAvatarEvents(Observable<Object> restrict) {
        addRequest(restrict
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(this::onAvatarEvent, error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void bindExitEvents(Observable<Object> restrict) {
        addRequest(restrict
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(this::onExitEvent, error -> ((Throwable) error).printStackTrace()));
    }

    private void onAvatarEvent(Object o) {
        exitIfNoAvatar();
    }

    private void onCoverEvent(Object o) {
        exitIfNoCover();
    }

    private void onExitEvent(Object o) {
        exitScreen();
    }

    /**
     * Shows the loader immediately and uploads the picked image (the crop screen is not in the
     * build; a crop result still comes back under the crop request code).
     */
    @Override
    public void onSinglePathPicked(String filePath) {
        // The loader is drawn only while a view is attached; uploadAvatar also returns early when
        // no view is attached.
        if (getAttachedView() != null)
            ((ChatEditView) getAttachedView()).showAvatarLoading();
        uploadAvatar(filePath);
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        // Only a successful crop result with non-empty data is uploaded, using the path under
        // "result_avatar"; every result still goes to the base handler.
        if (result.getRequestCode().equals("REQUEST_CODE_AVATAR_CROP")
                && result.isSuccess()
                && !result.getData().isEmpty()) {
            var image = result.getData().getString("result_avatar");
            uploadAvatar(image);
        }
        super.handleFragmentResult(result);
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953342);
    }

    @Override
    public void setEditedTitle(String title) {
        editedTitle = title;
        ((ChatEditView) getAttachedView()).setSaveEnabled(hasChanges());
    }

    private boolean hasNoAvatar() {
        return TextUtils.isEmpty(cover) && TextUtils.isEmpty(avatarUrl);
    }

    public void exitIfNoAvatar() {
        // exitIfNoAvatar and exitIfNoCover both open the image picker only when there is neither a
        // cover nor a picked avatar; exitScreen opens it unconditionally.
        if (hasNoAvatar())
            pickImageFromOther();
    }

    public void exitScreen() {
        pickImageFromOther();
    }

    @Override
    public void setChatId(String id) {
        chatId = id;
    }

    public void exitIfNoCover() {
        if (hasNoAvatar())
            pickImageFromOther();
    }

    @Override
    public void attachView(ChatEditView view, Bundle savedInstance) {
        super.attachView(view, savedInstance);

        // With saved state, the three fields are restored. If no rollback value was saved and the
        // repository reports the upload finished, the avatar is redrawn; otherwise the pending
        // upload stream is followed.
        if (savedInstance != null) {
            editedTitle = savedInstance.getString("SAVED_TITLE");
            avatarUrl = savedInstance.getString("SAVED_AVATAR");
            oldAvatarUrl = savedInstance.getString("SAVED_OLD_AVATAR");
            if (TextUtils.isEmpty(oldAvatarUrl) && repository.isAvatarUploadFinished()) {
                updateAvatarView(false);
            } else {
                loadChatInfo();
            }
        } else {
            // A fresh screen resets the repository's avatar upload and clears the picked path.
            repository.resetAvatarUpload();
            avatarUrl = null;
        }

        // Always requests the info for chatId, so setChatId must run before attachView. Results
        // arrive on the main thread and errors are dropped.
        addRequest(repository.getChatInfoForEdit(chatId)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(info -> onChatInfoLoaded((ChatInfoForEdit) info), error -> ignoreError((Throwable) error)));

        if (editedTitle != null)
            ((ChatEditView) getAttachedView()).showTitle(editedTitle);

        ((ChatEditView) getAttachedView()).setSaveEnabled(hasChanges());

        loadFragmentResults();
    }

    private static void ignoreError(Throwable e) {

    }

    private void onChatInfoLoaded(ChatInfoForEdit info) {
        cover = info.cover;
        title = info.title;
        // The loaded title is shown only when there is no edited or restored title, so the user's
        // text survives the load.
        if (editedTitle == null)
            ((ChatEditView) getAttachedView()).showTitle(title);

        // Passing false skips the save update here because the next line sets it unconditionally.
        updateAvatarView(false);
        ((ChatEditView) getAttachedView()).setSaveEnabled(hasChanges());
    }

    private void loadChatInfo() {
        ((ChatEditView) getAttachedView()).showAvatarLoading();
        // Shows the loader and follows the repository's running upload; success redraws, and
        // failure rolls back.
        repository
                .observeAvatarUpload()
                .subscribe(url -> onAvatarUpdated((String) url), error -> onLoadError((Throwable) error));
    }

    private void onLoadError(Throwable e) {
        e.printStackTrace();
        if (getAttachedView() == null)
            return;
        // Rollback example: with avatarUrl "b" and oldAvatarUrl "a", avatarUrl becomes "a" before
        // the redraw and the toast.
        avatarUrl = oldAvatarUrl;
        oldAvatarUrl = null;
        updateAvatarView(true);
        navigator.showToast(2131952131);
    }

    private void onAvatarUpdated(String s) {
        if (getAttachedView() == null)
            return;
        // The argument is not used; the view keeps showing avatarUrl, which uploadAvatar already
        // set to the picked path.
        oldAvatarUrl = null;
        updateAvatarView(true);
    }

    public void uploadAvatar(String imagePath) {
        if (getAttachedView() == null)
            return;
        // The current url becomes the rollback value before the new path replaces it, and any
        // upload still running is reset before the new one starts.
        oldAvatarUrl = avatarUrl;
        avatarUrl = imagePath;
        if (repository.isAvatarUploading())
            repository.resetAvatarUpload();
        repository
                .uploadAvatar(imagePath)
                .subscribe(answer -> onAvatarUploaded((UploadedFileAnswer) answer), error -> onLoadError((Throwable) error));
    }

    private void onAvatarUploaded(UploadedFileAnswer uploadedFileAnswer) {
        onAvatarUpdated(uploadedFileAnswer.fileName);
    }

    private void saveChanges() {
        if (getAttachedView() == null)
            return;
        ((ChatEditView) getAttachedView()).showProgressDialog(2131952153);
        // Only the edited title is sent; the avatar goes through the separate upload calls.
        addRequest(repository
                .updateChatTitle(chatId, editedTitle)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(this::onSaveSuccess, this::onSaveError));
    }

    private void onSaveSuccess() {
        ((ChatEditView) getAttachedView()).hideProgressDialog();
        ((ChatEditView) getAttachedView()).hideKeyboard();
        ((ChatEditView) getAttachedView()).finish();
    }

    private void onSaveError(Throwable e) {
        // On failure the screen stays open and the base class shows the error message.
        e.printStackTrace();
        ((ChatEditView) getAttachedView()).hideProgressDialog();
        ((ChatEditView) getAttachedView()).hideKeyboard();
        handleErrorMessage(e);
    }

    @Override
    public void save() {
        saveChanges();
    }

    private void updateAvatarView(boolean changeSaveEnabled) {
        if (getAttachedView() == null)
            return;
        // Clearing here ends the rollback window once the avatar has been redrawn.
        oldAvatarUrl = null;
        // Priority: with no cover and no picked avatar the placeholder is drawn, and a picked
        // avatar wins over the cover. Otherwise the cover is shown through a square url built with
        // the context.
        if (TextUtils.isEmpty(cover) && TextUtils.isEmpty(avatarUrl))
            ((ChatEditView) getAttachedView()).showDefaultAvatar();
        else if (!TextUtils.isEmpty(avatarUrl))
            ((ChatEditView) getAttachedView()).showAvatar(avatarUrl);
        else {
            String url = ImageUtils.getSquareUrl(cover, context);
            ((ChatEditView) getAttachedView()).showAvatar(url);
        }
        if (changeSaveEnabled)
            ((ChatEditView) getAttachedView()).setSaveEnabled(hasChanges());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("SAVED_TITLE", editedTitle);
        outState.putString("SAVED_AVATAR", avatarUrl);
        outState.putString("SAVED_OLD_AVATAR", oldAvatarUrl);
        super.onSaveInstanceState(outState);
    }
}
