/*
 * Implemented by CreateChatFragment. showUsers replaces the whole list, while notifyUsersInserted
 * reports rows added later.
 */
package app.favorites;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.List;

/**
 * The create chat screen as its presenter drives it: the favorite users (or the search results),
 * the paging progress and the group chat button.
 */
public interface FavoritesView extends ToolbarSearchView2 {
    void showUsers(List<UserShort> users);

    void notifyUsersInserted(int positionStart, int count);

    void setEndlessModeEnabled(boolean enabled);

    void setProgressVisible(boolean visible);

    void setLoadMoreProgressVisible(boolean visible);

    void setGroupChatButtonVisible(boolean visible);

    /**
     * The fragment stops the load-more loading state here.
     */
    void onRefreshStarted();

    /**
     * Lets the list restore its saved scroll state.
     */
    void allowStateRestoration();
}
