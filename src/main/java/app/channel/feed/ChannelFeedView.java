/*
 * Declares the callbacks the channel presenter uses to drive the feed screen, on top of the shared
 * post view. They cover header text and image, loading and refresh indicators, showing or
 * replacing posts, endless paging, scroll-state restoration, toolbar collapse, single-post redraws
 * and the follow button.
 */
package app.channel.feed;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.ui.base.post.PostView;
import com.dorriren.preggie.util.AppBarOffsetListener.AppBarOffset;

import java.util.List;

public interface ChannelFeedView extends PostView {

    void showHeader(String title, String description, Image image);

    void setLoading(boolean loading);

    @SuppressWarnings("SameParameterValue")
    void setRefreshingDeferred(boolean refreshing);

    void onPostsReplaced(List<BasePost> posts);

    void showPosts(List posts);

    void resetEndlessState();

	void allowStateRestoration();

	void setEndlessModeEnabled(boolean enabled);

	void updateToolbarState(@NonNull AppBarOffset state);

    void notifyPostChanged(int position);

    void setFollowState(boolean following);

}
