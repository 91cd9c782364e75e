package app.contract;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Editing a group chat: its title and its cover, which is uploaded first.
 */
public interface ChatRepository2 {
    boolean isAvatarUploadFinished();

    Observable observeAvatarUpload();

    boolean isAvatarUploading();

    void resetAvatarUpload();

    /**
     * Saves the title together with the cover uploaded last, if any.
     */
    Completable updateChatTitle(String chatId, String title);

    Observable uploadAvatar(String path);

    Single getChatInfoForEdit(String chatId);
}
