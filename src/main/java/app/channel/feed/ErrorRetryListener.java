/*
 * Connects the channel feed to the base presenter's error callbacks: any error code shows one
 * generic message, and an update request reloads the feed from the first page.
 */
package app.channel.feed;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;

class ErrorRetryListener implements BasePresenter.ErrorListener {

    final ChannelFeedFragment fragment;

    ErrorRetryListener(ChannelFeedFragment channelFeedFragment) {
        this.fragment = channelFeedFragment;
    }

    @Override
    public void onErrorCode(int errorResId) {
        fragment.navigator.showMessage(R.string.text_unknown_error);
    }

    @Override
    public void updateItems() {
        fragment.loadPosts(true);
    }
}
