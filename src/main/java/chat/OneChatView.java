/*
 * Declares, as a BaseFragmentPresenter, the operations of a chat screen: showing content, empty
 * states, messages and user profiles, acting on single chat items, navigating back or home,
 * marking reads, restoring tabs and refreshing radar. Most methods receive an RxJava Observable
 * for the item they act on, so an implementation has to subscribe to obtain it. The rest take
 * plain values, such as a UserShort, a list with three ints, a title and message with a flag, or a
 * string resource id, or take no argument at all.
 */
package chat;

import android.os.Bundle;

import app.chat.ChatView;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.util.List;

public interface OneChatView extends BaseFragmentPresenter {
   void showReport(io.reactivex.rxjava3.core.Observable item);

   void showContent();

   void showNotice(io.reactivex.rxjava3.core.Observable item);

   void showEmptyDefault();

   void showUserRequest(UserShort user);

   void showItems(List items, int first, int second, int third);

   void openHome();

   void navigateBack();

   void showPromote(io.reactivex.rxjava3.core.Observable item);

   void showChatInfo(io.reactivex.rxjava3.core.Observable item);

   void markChatAsRead();

   void showChat(io.reactivex.rxjava3.core.Observable item);

   void updateItem(io.reactivex.rxjava3.core.Observable item);

   void addressSolved(io.reactivex.rxjava3.core.Observable item);

   void removeMessage(io.reactivex.rxjava3.core.Observable item);

   void moderationSuccess(io.reactivex.rxjava3.core.Observable item);

   void markMessageAsSeen(io.reactivex.rxjava3.core.Observable item);

   void showRefresh(io.reactivex.rxjava3.core.Observable item);

   void showEmptyState();

   void addMessageToChat(io.reactivex.rxjava3.core.Observable item);

   void showActionShareMessage(io.reactivex.rxjava3.core.Observable item);

   void showUsersWhoLiked(io.reactivex.rxjava3.core.Observable item);

   void showHistory(io.reactivex.rxjava3.core.Observable item);

   void showBlock(io.reactivex.rxjava3.core.Observable item);

   void addressClosed(io.reactivex.rxjava3.core.Observable item);

   void showSignInOnDeviceDialog();

   void showMessage(String title, String message, boolean flag);

   void showActionReportMessage(io.reactivex.rxjava3.core.Observable item);

   void showActionSaveAnswer(io.reactivex.rxjava3.core.Observable item);

   void showMessageRes(int messageRes);

   void showUserProfile(UserShort user);

   /**
    * Takes the ChatView and the saved-state bundle to rebuild tabs after recreation.
    */
   void restoreTabs(ChatView view, Bundle savedInstanceState);

   /**
    * Redeclared from the parent interface with the same signature.
    */
   @Override
   void onStop();

   /**
    * Exposes a PregnancyScreenshotInfo object through this interface.
    */
   PregnancyScreenshotInfo getViewDelegate();

   void showCopy(io.reactivex.rxjava3.core.Observable item);

   void showFollowing(io.reactivex.rxjava3.core.Observable item);

   void showUnfollow(io.reactivex.rxjava3.core.Observable item);

   void showPin(io.reactivex.rxjava3.core.Observable item);

   void showSharing(io.reactivex.rxjava3.core.Observable item);

   void showComments(io.reactivex.rxjava3.core.Observable item);

   void showLike(io.reactivex.rxjava3.core.Observable item);

   void showMute(io.reactivex.rxjava3.core.Observable item);

   void showRemove(io.reactivex.rxjava3.core.Observable item);

   void showHide(io.reactivex.rxjava3.core.Observable item);

   void showShare(io.reactivex.rxjava3.core.Observable item);

   void showReportDialog(io.reactivex.rxjava3.core.Observable item);

   void showSave(io.reactivex.rxjava3.core.Observable item);

   void showItemDetails(io.reactivex.rxjava3.core.Observable item);

   void refreshRadar();

   void showTabs();
}
