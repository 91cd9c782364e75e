/*
 * FeedSessionStore keeps the position in a volatile field, and clearCache resets it to 0.
 */
package app.sources;

/**
 * The scroll position of the feed.
 */
public interface ViewTracker {
    void setScrollPosition(int position);
}
