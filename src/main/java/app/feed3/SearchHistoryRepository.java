/*
 * Reads a user's search history whole or by page, as Flows.
 */
package app.feed3;

import kotlinx.coroutines.flow.Flow;

public interface SearchHistoryRepository {
    Flow getHistory(String userId);
    Flow getHistoryPage(String userId, int page);
}
