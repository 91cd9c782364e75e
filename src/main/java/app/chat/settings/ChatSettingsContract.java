/*
 * Presenter contract for the chat settings screen: the fragment passes in its click streams and
 * mute changes, and calls setChatId before onAttachView. Each click method takes an Observable of
 * Unit events.
 */
package app.chat.settings;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import kotlin.Unit;

public interface ChatSettingsContract extends BaseFragmentPresenter {
    void onMembersClick(Observable<Unit> adminsClick);
    void onAdminsClick(Observable<Unit> adminsClick);
    void onAttachView(ChatSettingsView view, Bundle bundle);
    void onLeaveClick(Observable<Unit> leaveClick);
    void onOpenChatClick(Observable<Unit> openChatClick);
    void onMediaClick(Observable<Unit> mediaClick);
    void onMuteToggle(boolean isOn);
    void onShareClick(Observable<Unit> shareClick);
    void onEditClick(Observable<Unit> editClick);
    void onHideChatClick(Observable<Unit> hideClick);
    void onCoverLoad(Observable imageLoadEvent);
    void setChatId(final String chatId);
}
