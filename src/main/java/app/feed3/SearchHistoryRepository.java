package app.feed3;

import ed.f_2;

public interface SearchHistoryRepository {
    f_2 getHistory(String userId);
    /**
     * Paged form of getHistory for the same user.
     */
    f_2 getHistoryPage(String userId, int page);
}
