/*
 * In FeedSessionStore, isEnabled is true exactly when the list of muted ids is non-empty.
 */
package app.sources;

import java.util.List;

/**
 * The muted users whose comments the feed hides.
 */
public interface MutedUsersStore {
    boolean isEnabled();

    List getMutedUserIds();
}
