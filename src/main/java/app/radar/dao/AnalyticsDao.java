package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.analytics.AnalyticsEventEntity;

import java.util.List;

/**
 * Queue of analytics events keyed by sending_time. NULL means pending, and a timestamp marks the
 * batch claimed by that send attempt.
 */
public interface AnalyticsDao {

    void insertAll(List<AnalyticsEventEntity> list);

    int deleteBySendingTime(long sendingTime);

    /**
     * Returns the events stamped with the given sending time.
     */
    List getBySendingTime(long sendingTime);

    void markAsSent(long sendingTime);

    void resetSendingTime(long sendingTime);

    /**
     * Claims all pending events under sendingTime and returns them as one batch.
     */
    List takePending(long sendingTime);

    static abstract class AnalyticsDaoDefaults {
        // Stamps all unsent events with the given sending time, then returns them.
        public static List markAndFetch(AnalyticsDao analyticsDao, long sendingTime) {
            // Order matters: stamping first lets the fetch by the same sendingTime return exactly the batch
            // just claimed.
            analyticsDao.markAsSent(sendingTime);
            return analyticsDao.getBySendingTime(sendingTime);
        }
    }
}
