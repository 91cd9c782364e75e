/*
 * Presenter contract for a user post list: initialize binds the view, saved state, user, list type
 * and an optional scroll target, and the other calls serve refresh, paging, post creation and two
 * toolbar menu items.
 */
package app.feed;

import android.os.Bundle;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.ui.base.post.PostPresenter;

public interface PostListPresenter extends PostPresenter {
    void initialize(PostListView view, Bundle args, UserShort user, PostListView.ListType listType, String scrollAfterPostId);
    void refreshPosts(boolean reload);
    CreatePostInfo getCreatePostInfo();
    void loadMore();
    void onFirstMenuSelected();
    void onSecondMenuSelected();
}
