/*
 * Searches posts, users and typed tags, and reads or clears search history, all as Flows.
 */
package app.feed3;

import kotlinx.coroutines.flow.Flow;

public interface SearchRepository {
    Flow clearHistory(String query);

    Flow getSearchHistory(String query);

    Flow searchPosts(String query);

    Flow searchTags(String query, String type);

    Flow searchUsers(String query);
}
