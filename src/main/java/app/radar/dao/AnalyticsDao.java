package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.analytics.AnalyticsEventEntity;

import java.util.List;

/**
 * Queue of analytics events keyed by sending_time. NULL means pending, and a timestamp marks the
 * batch claimed by that send attempt.
 */
public interface AnalyticsDao {

    void insertAll(List<AnalyticsEventEntity> list);

    int deleteBySendingTime(long j);

    /**
     * Returns the events stamped with the given sending time.
     */
    List getBySendingTime(long j);

    void markAsSent(long j);

    void resetSendingTime(long j);

    /**
     * Claims all pending events under j and returns them as one batch.
     */
    List takePending(long j);

    static abstract class AnalyticsDaoDefaults {
        // Stamps all unsent events with the given sending time, then returns them.
        public static List markAndFetch(AnalyticsDao analyticsDao, long j) {
            // Order matters: stamping first lets the fetch by the same j return exactly the batch
            // just claimed.
            analyticsDao.markAsSent(j);
            return analyticsDao.getBySendingTime(j);
        }
    }
}
