/*
 * Maps each setting to one key of a DataStore of Preferences. Every getter passes the default used
 * when its key is unset, and every setter writes through PrefsHelper.setValueAsync. The class
 * implements two interfaces named FeedChannelPolicy, so the one from app.feed3 has to be written
 * with its full package name.
 */
package app.sources;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import app.datastore.PrefsHelper;
import app.datastore.PrefsHelperKt;

/**
 * The feed's settings, kept in the app's preferences store: the counts and flags the feed
 * repository reads, the banner and notification settings, and the media-posts switch the feed
 * mappers read.
 */
public class FeedSettingsStore implements AppConfig, FeedChannelPolicy, app.feed3.FeedChannelPolicy {

    /**
     * These strings are the names the values are stored under. Changing one leaves the stored
     * value unreachable, and its getter falls back to the default.
     */
    private static final Preferences.Key<Integer> KEY_CACHED_FEED_COUNT = PreferencesKeys.intKey("feed_cached_count");
    private static final Preferences.Key<Integer> KEY_NOTIFICATION_COUNT = PreferencesKeys.intKey("feed_notification_count");
    private static final Preferences.Key<String> KEY_COMMENTS_STATE = PreferencesKeys.stringKey("feed_comments_state");
    private static final Preferences.Key<Boolean> KEY_FIRST_LAUNCH = PreferencesKeys.booleanKey("feed_first_launch");
    private static final Preferences.Key<Boolean> KEY_BANNER_DISMISSED = PreferencesKeys.booleanKey("feed_banner_dismissed");
    private static final Preferences.Key<Boolean> KEY_NOTIFICATIONS_ENABLED = PreferencesKeys.booleanKey("feed_notifications_enabled");
    private static final Preferences.Key<Integer> KEY_SEARCH_LIMIT = PreferencesKeys.intKey("feed_search_limit");
    private static final Preferences.Key<Boolean> KEY_MEDIA_POSTS_DISABLED = PreferencesKeys.booleanKey("feed_media_posts_disabled");

    private final DataStore<Preferences> prefs;

    public FeedSettingsStore(DataStore<Preferences> prefs) {
        this.prefs = prefs;
    }

    @Override
    public int getCachedFeedCount() {
        return PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_CACHED_FEED_COUNT, 0);
    }

    @Override
    public int getNotificationCount() {
        return PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_NOTIFICATION_COUNT, 0);
    }

    @Override
    public String isCommentsOpen() {
        // An unset key reads as "open", so comments count as open until "closed" is stored.
        return PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_COMMENTS_STATE, "open");
    }

    /**
     * True only for the first read; the flag is cleared as it is read.
     */
    @Override
    public boolean isFirstLaunch() {
        // On a fresh install the key is unset, so the default TRUE is returned and FALSE is
        // written; after that write lands, reads return FALSE.
        boolean firstLaunch = PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_FIRST_LAUNCH, Boolean.TRUE);
        if (firstLaunch) {
            PrefsHelper.INSTANCE.setValueAsync(prefs, KEY_FIRST_LAUNCH, Boolean.FALSE);
        }
        return firstLaunch;
    }

    @Override
    public boolean isBannerDismissed() {
        return PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_BANNER_DISMISSED, Boolean.FALSE);
    }

    @Override
    public boolean isNotificationsEnabled() {
        // An unset key reads as enabled.
        return PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_NOTIFICATIONS_ENABLED, Boolean.TRUE);
    }

    @Override
    public void setNotificationCount(int count) {
        PrefsHelper.INSTANCE.setValueAsync(prefs, KEY_NOTIFICATION_COUNT, count);
    }

    @Override
    public void setSearchLimit(int limit) {
        PrefsHelper.INSTANCE.setValueAsync(prefs, KEY_SEARCH_LIMIT, limit);
    }

    @Override
    public boolean isMediaPostsDisabled() {
        // An unset key reads as false.
        return PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_MEDIA_POSTS_DISABLED, Boolean.FALSE);
    }
}
