/*
 * Loads a feed by type, either whole or by page number, and observes it.
 */
package app.contract;

import io.reactivex.rxjava3.core.Observable;

public interface FeedRepository {
    Observable loadFeed(String type);

    Observable loadFeedPage(String type, int page);

    Observable observeFeed();
}
