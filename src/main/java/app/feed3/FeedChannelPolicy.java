package app.feed3;

/**
 * Feed channel settings read while a feed answer is processed.
 */
public interface FeedChannelPolicy {

    /**
     * True when media-post blocks are switched off for the feed.
     */
    boolean isMediaPostsDisabled();
}
