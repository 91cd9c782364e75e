/*
 * Callbacks a presenter uses to drive the user list: filling or patching rows by position,
 * toggling loading, refresh and endless paging, and opening confirmation dialogs for relation
 * changes. ListType selects which relation list is shown.
 */
package app.userlist;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

/**
 * Abstracts view layer used in {@link UserListPresenter}.
 */
public interface UserListView extends ToolbarSearchView2 {

    enum ListType {
        RELATION_BLOCKLIST, RELATION_FOLLOWERS, RELATION_FOLLOWINGS
    }

    void loadUsers(String userId, boolean showSubscribe, boolean isOwnProfile);

    void setLoading(boolean progressMode);

    void setSwipeAnimationVisible(boolean enabled);

    void refreshItem(int position);

    void showUnblockDialog(UserShort user);

    void showUnfollowDialog(UserShort user);

    void showBlockDialog(UserShort user);

    void stopEndlessLoading();

    void showRemoveFollowerDialog(UserShort user);

    void setEndlessModeEnabled(boolean enable);

    /**
     * ProfileEditScreen passes the second value to notifyItemRangeInserted as the number of
     * inserted rows.
     */
    void onItemsAdded(int positionStart, int positionEnd);

    void updateItem(int position);

    void showItems(ArrayList items);

    void updateItemPayload(int position, Object payload);

    /**
     * Only notifies the view; the presenter's data must already reflect the removal.
     */
    void removeItem(int position);
}
