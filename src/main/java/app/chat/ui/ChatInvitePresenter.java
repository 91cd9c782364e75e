/*
 * Declares the actions the invite screen sends to its presenter; setChatId has to run before
 * attachInviteView, which reads the stored id.
 */
package app.chat.ui;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface ChatInvitePresenter extends BaseFragmentPresenter {
    void shareInvite();
    void copyInviteLink();
    void setChatId(String chatId);
    void attachInviteView(ChatInviteView view, Bundle savedInstanceState);
    void updateAllowShare(boolean allowShare);
}
