/*
 * Forwards the base presenter's error callbacks to the feed: an error code shows a general server
 * error, and a retry reloads the feed from the first page.
 */
package app.feed;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;

class RetryCallback implements BasePresenter.ErrorListener {

    final PostFeedFragment postFeedFragment;
    RetryCallback(PostFeedFragment fragment) {
        postFeedFragment = fragment;
    }

    @Override
    public void onErrorCode(int meta) {
        PostFeedFragment.getMessages(postFeedFragment).showError(R.string.server_error);
    }

    @Override
    public void updateItems() {
        postFeedFragment.refreshPosts(true);
    }
}
