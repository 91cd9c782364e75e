/*
 * FeedSessionStore keeps this flag in a volatile field, so it can be set from any thread.
 */
package app.sources;

/**
 * Whether the feed is still loading.
 */
public interface LoadingFlagStore {
    void setLoading(boolean loading);
}
