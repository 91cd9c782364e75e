package app.feed3;

import ed.f_2;

public interface SearchRepository {
    /**
     * Takes a query even though it clears history.
     */
    f_2 clearHistory(String query);

    f_2 getSearchHistory(String query);

    f_2 searchPosts(String query);

    f_2 searchTags(String query, String type);

    f_2 searchUsers(String query);
}
