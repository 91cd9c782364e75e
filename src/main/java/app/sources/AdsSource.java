/*
 * FeedRemoteSource implements this by picking the promo posts out of the news feed's first page.
 */
package app.sources;

import io.reactivex.rxjava3.core.Single;

/**
 * The promo posts shown in the feed.
 */
public interface AdsSource {
    Single getPromoPosts();
}
