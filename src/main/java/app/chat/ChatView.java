package app.chat;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.ScreenMarker2;

import java.util.List;

/**
 * Everything the chat presenter can ask the screen to show.
 */
public interface ChatView extends BaseView, ScreenMarker2 {
    /**
     * A position of -1 means do not scroll after the items are applied.
     */
    void setItemsAndScroll(List items, int position);

    void clearInput();

    void setProgressVisible(boolean visible);

    void showRemoveUserDialog(UserShort user);

    void showTopicInfo(String title, String text, String image);

    void setToolbarSubtitleText(String title);

    void showRejoinDialog();

    void showLeaveGroupDialog();

    /**
     * The implementation treats a count of zero or below as hidden and uses the last argument as
     * an image URL.
     */
    void showUnreadCount(int count, Image image, String firstName);

    void hideTopicInfo();

    void setMuteMenuChecked(boolean active);

    void setInputBackground(boolean focused);

    void setMembershipState(MembershipState state);

    void allowStateRestoration();

    void setLoadingMore(boolean loadingMore);

    void scrollByPixels(int pixels);

    void setTitleText(String title);

    void showErrorState(boolean noMessages);

    void setOverlayVisible(boolean visible);

    void setEndlessModeEnabled(boolean enabled);

    void setItems(List items);

    void scrollToBottom();

    void setPinMenuChecked(boolean checked);

    void showBlockUserDialog(UserShort user);

    void showKickDialog();

    /**
     * UNDEFINED hides both the input and the join button.
     */
    enum MembershipState {
        UNDEFINED,
        ENABLED,
        NEED_JOIN,
        KICKED,
        BLOCKED
    }
}
