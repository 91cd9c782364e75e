package chat;

import android.os.Bundle;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.util.List;

/**
 * View contract for a single chat screen. Most callbacks take the chat item they act on, so the
 * implementation can update or open that exact entry without looking it up again.
 */
public interface OneChatView extends BaseFragmentPresenter {
   void showReport(Oa.r_2 item);

   void showContent();

   void showNotice(Oa.r_2 item);

   void showEmptyDefault();

   void showUserRequest(UserShort user);

   /**
    * The three ints are passed through unchanged. What each one means is set by the
    * implementation.
    */
   void showItems(List items, int first, int second, int third);

   void openHome();

   void navigateBack();

   void showPromote(Oa.r_2 item);

   void showChatInfo(Oa.r_2 item);

   void markChatAsRead();

   void showChat(Oa.r_2 item);

   void updateItem(Oa.r_2 item);

   void addressSolved(Oa.r_2 item);

   void removeMessage(Oa.r_2 item);

   void moderationSuccess(Oa.r_2 item);

   void markMessageAsSeen(Oa.r_2 item);

   void showRefresh(Oa.r_2 item);

   void showEmptyState();

   void addMessageToChat(Oa.r_2 item);

   void showActionShareMessage(Oa.r_2 item);

   void showUsersWhoLiked(Oa.r_2 item);

   void showHistory(Oa.r_2 item);

   void showBlock(Oa.r_2 item);

   void addressClosed(Oa.r_2 item);

   void showSignInOnDeviceDialog();

   /**
    * The title and message are shown as given. The boolean's meaning is left to the
    * implementation.
    */
   void showMessage(String title, String message, boolean flag);

   void showActionReportMessage(Oa.r_2 item);

   void showActionSaveAnswer(Oa.r_2 item);

   void showMessageRes(int messageRes);

   void showUserProfile(UserShort user);

   /**
    * Tab state is restored from the bundle, which is null on a fresh start.
    */
   void restoreTabs(ChatView view, Bundle savedInstanceState);

   @Override
   void onStop();

   PregnancyScreenshotInfo getViewDelegate();
}
