/*
 * Actions the user list screen forwards: loading the first page, paging, refresh, search and
 * retry, row clicks, and relation changes such as follow, block and removing a follower. Most
 * relation calls take a UserShort, while unfollowUser and removeFollower take only an id.
 */
package app.userlist;

import android.os.Bundle;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Presenter of the user list screen.
 */
public interface UserListPresenter extends BaseFragmentPresenter {

    void removeFollower(String userId);

    void toggleFollow(UserShort user);

    void unfollowUser(String userId);

    void loadMore();

    /**
     * ProfileEditScreen passes the list type, object user id and count from its fragment
     * arguments; all three may be null or 0 when the arguments are missing.
     */
    void loadInitialList(UserListView.ListType listType, String objectId, int followCount);

    void onUserClicked(UserShort user);

    void onRefresh();

    void bindView(UserListView view, Bundle savedInstanceState);

    void showRelationDialog(UserShort user);

    void followUser(UserShort user);

    void unblockUser(UserShort user);

    void blockUser(UserShort user);

    void doSearch(String query);

    @Override
    String getCurrentUserId();

    void onRetryClicked();

    void clearSearch();
}
