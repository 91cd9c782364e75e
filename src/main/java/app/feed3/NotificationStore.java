/*
 * Keeps unread counts by String key, with listing all keys, removing one and clearing every entry.
 */
package app.feed3;

import java.util.Set;

public interface NotificationStore {

    void setUnreadCount(String key, int count);

    Integer getUnreadCount(String key);

    Set<String> getAllKeys();

    void remove(String key);

    void clear();
}
