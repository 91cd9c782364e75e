/*
 * FeedSessionStore implements this by clearing its in-memory promo, category and scroll state.
 */
package app.sources;

/**
 * Drops the cached feed data.
 */
public interface CacheController {
    void clearCache();
}
