/*
 * Keeps analytics events in a SQLite table through Room and hands them out in batches keyed by a
 * sending-time stamp. Rows start with sending_time NULL or set; markAsSent stamps every NULL row
 * with one value, getBySendingTime reads the rows carrying that value, and deleteBySendingTime or
 * resetSendingTime then drop that batch or return it to NULL. takePending runs the stamp and the
 * read inside one transaction. Each public method opens a Sentry child span only when a parent
 * span is active, marks it OK on the success path and finishes it in a finally block.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dorriren.preggie.data.model.room.entity.analytics.AnalyticsEventEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each write runs in its own Room transaction; when an outer transaction is already open, as in
 * takePending, the inner begin and end calls nest in it and the outer one decides the commit.
 */
public final class AnalyticsDaoImpl implements AnalyticsDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * These compiled statements are shared: acquire hands one out and release, always in a finally
     * block, returns it for the next caller.
     */
    private final SharedSQLiteStatement deleteSentStatement;
    private final SharedSQLiteStatement markSentStatement;
    private final SharedSQLiteStatement resetSentStatement;

    public AnalyticsDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds entity fields to the eight placeholders by position, id at 1 through sending_time
        // at 8, so changing the column list in createQuery means renumbering these binds.
        this.insertionAdapter = new EntityInsertionAdapter<AnalyticsEventEntity>(database) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, AnalyticsEventEntity analyticsEventEntity) {
                supportSQLiteStatement.bindString(1, analyticsEventEntity.getId());
                supportSQLiteStatement.bindString(2, analyticsEventEntity.getEventType());
                supportSQLiteStatement.bindString(3, analyticsEventEntity.getObjectId());
                supportSQLiteStatement.bindLong(4, analyticsEventEntity.getTimeOfEventInSeconds());
                supportSQLiteStatement.bindString(5, analyticsEventEntity.getPlace());
                supportSQLiteStatement.bindLong(6, analyticsEventEntity.getDuration());
                supportSQLiteStatement.bindString(7, analyticsEventEntity.getAppVersion());
                // A null sending time is stored as SQL NULL, which markAsSent treats as pending:
                // an event inserted with null is stamped by the next markAsSent(5), one inserted
                // with 5 is not.
                if (analyticsEventEntity.getSendingTime() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindLong(8, analyticsEventEntity.getSendingTime().longValue());
                }
            }

            @Override
            protected String createQuery() {
                // OR IGNORE means a row that hits a uniqueness conflict is skipped without error
                // and the stored row is kept.
                return "INSERT OR IGNORE INTO `AnalyticsEventEntity` (`id`,`event_type`,`object_id`,`timestamp`,`place`,`duration`,`app_version`,`sending_time`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        this.markSentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only rows still NULL are stamped, so rows claimed earlier keep their stamp: with
                // row A at NULL and row B at 3, markAsSent(5) leaves A at 5 and B at 3.
                return "UPDATE AnalyticsEventEntity SET sending_time = ? WHERE sending_time is NULL";
            }
        };
        this.deleteSentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM AnalyticsEventEntity WHERE sending_time = ?";
            }
        };
        this.resetSentStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Undoes a claim: rows with the given stamp go back to NULL and are taken again by
                // the next markAsSent.
                return "UPDATE AnalyticsEventEntity SET sending_time = NULL WHERE sending_time = ?";
            }
        };
    }

    /**
     * Room asks each DAO for type converters it must supply; this one needs none.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertAll(List<AnalyticsEventEntity> list) {
        ISpan parentSpan = Sentry.getSpan();
        // Sentry.getSpan gives the active span or null; with null no child span is created and
        // every later span call is skipped.
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AnalyticsDao") : null;
        // Room's check that throws if this blocking call is made on a thread that is inside a
        // suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes once per entity; the surrounding transaction makes
            // the list commit as a whole, and an empty list commits nothing.
            this.insertionAdapter.insert(list);
            // Without this call endTransaction rolls back, so an exception from insert leaves the
            // table unchanged and the span without an OK status.
            this.database.setTransactionSuccessful();
            if (span != null) {
                span.setStatus(SpanStatus.OK);
            }
        } finally {
            this.database.endTransaction();
            if (span != null) {
                span.finish();
            }
        }
    }

    @Override
    public int deleteBySendingTime(long sendingTime) {
        int deletedRows;
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AnalyticsDao") : null;
        this.database.assertNotSuspendingTransaction();
        // The outer finally returns the statement to its shared slot even if beginTransaction
        // throws.
        SupportSQLiteStatement statement = this.deleteSentStatement.acquire();
        statement.bindLong(1, sendingTime);
        try {
            this.database.beginTransaction();
            try {
                // Returns the number of rows deleted. This is 0 when no row carries the stamp sendingTime.
                deletedRows = statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
                if (span != null) {
                    span.setStatus(SpanStatus.OK);
                }
                return deletedRows;
            } finally {
                this.database.endTransaction();
                if (span != null) {
                    span.finish();
                }
            }
        } finally {
            this.deleteSentStatement.release(statement);
        }
    }

    @Override
    public List getBySendingTime(long sendingTime) {
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = null;
        if (parentSpan != null) {
            span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AnalyticsDao");
        }
        // RoomSQLiteQuery comes from a pool sized by its argument count, one here, and goes back
        // to the pool in the finally block.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM AnalyticsEventEntity WHERE sending_time = ? ORDER BY app_version AND timestamp", 1);
        statement.bindLong(1, sendingTime);
        this.database.assertNotSuspendingTransaction();
        // No cancellation signal is passed; the finally block closes the cursor even when a column
        // lookup below throws.
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
            // schema mismatch fails before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int eventTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_type");
            int objectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "object_id");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int placeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "place");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int appVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_version");
            int sendingTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sending_time");
            // Pre-sized to the row count; an empty result gives an empty list, never null.
            ArrayList events = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                String id = cursor.getString(idIndex);
                String eventType = cursor.getString(eventTypeIndex);
                String objectId = cursor.getString(objectIdIndex);
                long timestamp = cursor.getLong(timestampIndex);
                String place = cursor.getString(placeIndex);
                long duration = cursor.getLong(durationIndex);
                String appVersion = cursor.getString(appVersionIndex);
                // sending_time = ? never matches NULL in SQL, so each returned row has its stamp
                // set; the isNull branch only covers the nullable column type.
                events.add(new AnalyticsEventEntity(id, eventType, objectId, timestamp, place, duration, appVersion, cursor.isNull(sendingTimeIndex) ? null : Long.valueOf(cursor.getLong(sendingTimeIndex))));
            }
            return events;
        } finally {
            cursor.close();
            if (span != null) {
                span.finish();
            }
            statement.release();
        }
    }

    @Override
    public void markAsSent(long sendingTime) {
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AnalyticsDao") : null;
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.markSentStatement.acquire();
        statement.bindLong(1, sendingTime);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
                if (span != null) {
                    span.setStatus(SpanStatus.OK);
                }
            } finally {
                this.database.endTransaction();
                if (span != null) {
                    span.finish();
                }
            }
        } finally {
            this.markSentStatement.release(statement);
        }
    }

    @Override
    public void resetSendingTime(long sendingTime) {
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AnalyticsDao") : null;
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.resetSentStatement.acquire();
        statement.bindLong(1, sendingTime);
        try {
            this.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
                if (span != null) {
                    span.setStatus(SpanStatus.OK);
                }
            } finally {
                this.database.endTransaction();
                if (span != null) {
                    span.finish();
                }
            }
        } finally {
            this.resetSentStatement.release(statement);
        }
    }

    @Override
    public List takePending(long sendingTime) {
        ISpan parentSpan = Sentry.getSpan();
        ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AnalyticsDao") : null;
        // The outer transaction makes stamp and read one unit: if getBySendingTime throws,
        // endTransaction rolls the stamp back and the events stay pending.
        this.database.beginTransaction();
        try {
            // With nothing pending the update touches no rows and the list is empty, but reusing a
            // stamp from an earlier unfinished batch returns those rows as well.
            List markAndFetch = AnalyticsDao.AnalyticsDaoDefaults.markAndFetch(this, sendingTime);
            this.database.setTransactionSuccessful();
            if (span != null) {
                span.setStatus(SpanStatus.OK);
            }
            return markAndFetch;
        } finally {
            this.database.endTransaction();
            if (span != null) {
                span.finish();
            }
        }
    }
}
