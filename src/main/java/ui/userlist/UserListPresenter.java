/*
 * Presenter contract for the user list screen. loadUserList receives the fragment's arguments and
 * attachView binds the UserListView. The remaining methods take refresh, paging, retry, row-click
 * and per-user relation-button events from the fragment.
 */
package ui.userlist;

import android.os.Bundle;

import app.reactions.ReactionsFragment;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface UserListPresenter extends BaseFragmentPresenter
{
    void loadUserList(ReactionsFragment.ReactionSource source,
                      ReactionsFragment.ReactionType type, String objectId);
    void attachView(UserListView view, Bundle savedState);
    void onLoadMore();
    void onRefresh();
    void onRelationAction(UserShort user);
    void onRequestAction(UserShort user);
    void onRelationOne(UserShort user);
    void onItemClick(int position);
    void onRetry();
}
