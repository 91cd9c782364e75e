/*
 * FeedSettingsStore answers these from preferences: both counts default to 0 and the comments
 * state defaults to "open".
 */
package app.sources;

/**
 * Feed settings read by the feed repository.
 */
public interface AppConfig {
    int getCachedFeedCount();

    int getNotificationCount();

    /**
     * The comments state of the feed; "closed" when comments are closed.
     */
    String isCommentsOpen();

    boolean isFirstLaunch();
}
