/*
 * Keeps a set of user ids with add, read and remove.
 */
package app.feed3;

import java.util.Set;

public interface UserLocalDataSource {

    void addUserId(String userId);

    Set<String> getUserIds();

    void removeUserId(String userId);
}
