/*
 * FeedRemoteSource treats the cursor as the page of the user's posts, and a null cursor means page
 * 0.
 */
package app.sources;

import io.reactivex.rxjava3.core.Observable;

/**
 * The pinned posts of the feed.
 */
public interface PinnedPostsApi {
    Observable getPinnedPosts(Integer cursor);
}
