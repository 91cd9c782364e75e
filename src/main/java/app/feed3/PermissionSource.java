package app.feed3;

import kotlinx.coroutines.flow.Flow;

public interface PermissionSource {
    Flow getLastThanksCount();
    /**
     * Stores count as the last thanks count.
     */
    void saveThanksCount(int count);
}
