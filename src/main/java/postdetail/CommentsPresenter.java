/*
 * attachView takes the view together with its saved state, and setPostId names the post. The other
 * calls are user actions: paging newer or older, loading older replies of the comment at a list
 * position, refreshing, and tapping tags or links.
 */
package postdetail;

import android.os.Bundle;

import app.helpers.PostMediaSource;

import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

/**
 * Presenter of the post detail screen (PostDetailIntents): loads the post and its comments and
 * pages through them in both directions.
 */
public interface CommentsPresenter extends BaseFragmentPresenter
{
    void attachView(CommentsView view, Bundle savedState);

    void setPostId(String postId);

    PostMediaSource getMediaSource();

    void loadNewer();

    void loadOlder();

    void loadOlderReplies(int position);

    void onTagClicked(TextMarkupUrl url, String match);

    void onTextUrlClicked(TextMarkupUrl url);

    void refresh();

    void refreshSection();
}
