/*
 * Implemented by FeedRemoteSource. In search, cursor is sent as the scroll id, offset as the page
 * number, and global is not sent.
 */
package app.sources;

import io.reactivex.rxjava3.core.Observable;

/**
 * Post search and group subscriptions for the feed repository.
 */
public interface AuthTokenRepository {
    Observable getSearchPosts(String searchPhrase, String cursor, boolean global, int count, int offset);

    Observable subscribeGroup(String groupId);

    Observable unsubscribeGroup(String groupId);
}
