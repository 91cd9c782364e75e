/*
 * Declares what the channel feed screen calls on its presenter, on top of the shared post
 * presenter. It covers attaching the view with saved state, loading a channel from a Group or from
 * an id, paging posts, exposing the item list, and handling toolbar, avatar, create-post and ad
 * actions.
 */
package app.channel.feed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.ui.base.post.PostPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener.AppBarOffset;

import java.util.ArrayList;

public interface ChannelFeedPresenter extends PostPresenter {

	void attachView(ChannelFeedView view, @Nullable Bundle savedState);

	void loadGroup(Group group);

    void loadChannel(String channel_id);

    ArrayList<Object> getItems();

    /**
     * GroupIntents passes true on swipe refresh and on a new-posts tap, and false from the endless
     * scroll listener.
     */
    void loadPosts(boolean firstPage);

	void updateToolbarStateFromPresenter(@NonNull AppBarOffset state);

	void onAvatarClicked();

	void openCreatePost();

    void openAdPopup();

	CreatePostInfo getCreatePostInfo();
}
