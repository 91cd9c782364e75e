/*
 * FeedSettingsStore implements this over preferences: the setters write asynchronously, and
 * notifications default to enabled.
 */
package app.sources;

/**
 * Feed banner, notification and search-limit settings.
 */
public interface FeedChannelPolicy {
    boolean isBannerDismissed();

    boolean isNotificationsEnabled();

    void setNotificationCount(int count);

    void setSearchLimit(int limit);
}
