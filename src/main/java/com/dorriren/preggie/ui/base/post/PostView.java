/*
 * Declares the screen-side callbacks for a post list. Some are notifications by adapter position
 * when a post is added, removed, or has its likes, thanks, bookmark or whole view changed. The
 * rest are requests to show the block, delete and post-menu UIs.
 */
package com.dorriren.preggie.ui.base.post;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

public interface PostView extends ToolbarSearchView2 {
    void onPostAdded(int position);

    void onPostRemoved(int position);

    void showConfirmBlockDialog(UserShort user);

    void showConfirmDeleteDialog(BasePost post);

    void showPostMenu(BasePost post, ArrayList<MenuBottomItem> items);

    void updateBookmarkInPost(int position);

    void updateLikesInPost(int position);

    void updatePostView(int position);

    void updateThanksInPost(int position);
}
