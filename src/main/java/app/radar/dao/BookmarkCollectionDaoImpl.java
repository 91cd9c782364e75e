/*
 * Implements the bookmark-collection DAO on a Room database. It saves collections with
 * replace-on-conflict, lists the newest ones by their time column, and deletes one by id. The two
 * writes are deferred Completables that run their statement inside a transaction when subscribed,
 * while the list read runs at once on the calling thread. Each operation opens a child tracing
 * span under the current Sentry span when there is one, and finishes it in a finally block.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorriren.preggie.data.model.room.entity.BookmarkCollectionEntity;

import io.reactivex.rxjava3.core.Completable;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class BookmarkCollectionDaoImpl implements BookmarkCollectionDao {
    private final RoomDatabase __db;
    /**
     * Compiled once and reused for every insert. On a uniqueness conflict the existing row is
     * replaced instead of the insert failing.
     */
    private final EntityInsertionAdapter<BookmarkCollectionEntity> __insertionAdapterOfBookmarkCollectionEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;
    /**
     * One compiled DELETE shared across calls. Each use must acquire it, bind the id again and
     * release it, because the previous binding stays on the shared statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Constructor
     */
    public BookmarkCollectionDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookmarkCollectionEntity = new EntityInsertionAdapter<BookmarkCollectionEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `BookmarkCollectionEntity` (`id`,`title`,`isPublic`,`time`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, BookmarkCollectionEntity entity) {
                // The id is bound with no null check, unlike title, so the entity's id is expected
                // to be non-null.
                statement.bindString(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0. listByIndex reads
                // any non-zero value back as true.
                final int _tmp = entity.isPublic() ? 1 : 0;
                statement.bindLong(3, _tmp);
                statement.bindLong(4, entity.getTime());
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM BookmarkCollectionEntity WHERE time < ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM BookmarkCollectionEntity WHERE id = ?";
                return _query;
            }
        };
    }

    /**
     * Saves a BookmarkCollection in database
     *
     * @return Completable tracking the operation
     */
    @Override
    public Completable insert(final BookmarkCollectionEntity bookmark) {
        // fromCallable defers the work, so nothing touches the database until subscription. Each
        // new subscription runs the insert again.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                // A child span is opened only when a current span exists. Otherwise this is null
                // and every later span step is skipped.
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.BookmarkCollectionsDao") : null;
                __db.beginTransaction();
                try {
                    __insertionAdapterOfBookmarkCollectionEntity.insert(bookmark);
                    // Marking the transaction successful before endTransaction is what commits it.
                    // If insert throws, this line is skipped, endTransaction rolls back, and the
                    // span finishes without an OK status.
                    __db.setTransactionSuccessful();
                    if (_include != null) {
                        _include.setStatus(SpanStatus.OK);
                    }
                    return null;
                } finally {
                    __db.endTransaction();
                    if (_include != null) {
                        _include.finish();
                    }
                }
            }
        });
    }

    /**
     * Provides the newest BookmarkCollections, at most the given limit
     *
     * @return List of BookmarkCollectionEntity
     */
    @Override
    public List<BookmarkCollectionEntity> listByIndex(int limit) {
        final ISpan _sentryTracer = Sentry.getSpan();
        final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.BookmarkCollectionsDao") : null;
        // For example, limit 3 over five stored rows returns the three largest times, newest
        // first. In SQLite a negative LIMIT removes the upper bound.
        final String _sql = "SELECT * FROM BookmarkCollectionEntity ORDER BY time DESC LIMIT ?";
        // Takes a query object from Room's pool with room for one argument. The finally block
        // gives it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        // Room's guard that throws if this thread is inside a suspending transaction, where a
        // blocking query is not allowed.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final List<BookmarkCollectionEntity> _result = new ArrayList<BookmarkCollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookmarkCollectionEntity _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpTitle;
                // Title is nullable, matching the NULL binding on insert.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final boolean _tmpIsPublic;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
                _tmpIsPublic = _tmp != 0;
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item = new BookmarkCollectionEntity(_tmpId,_tmpTitle,_tmpIsPublic,_tmpTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws: the cursor is closed, the span finished and the query
            // returned to the pool, in that order.
            _cursor.close();
            if (_include != null) {
                _include.finish();
            }
            _statement.release();
        }
    }

    /**
     * Delete BookmarkCollection by id
     *
     * @return Completable tracking the operation
     */
    @Override
    public Completable deleteById(final String id) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.BookmarkCollectionsDao") : null;
                // The shared statement is acquired before the transaction starts, and the outer
                // finally releases it even if the transaction fails.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        // The row count is ignored, so deleting an id that is not stored still
                        // completes normally.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        if (_include != null) {
                            _include.setStatus(SpanStatus.OK);
                        }
                        return null;
                    } finally {
                        __db.endTransaction();
                        if (_include != null) {
                            _include.finish();
                        }
                    }
                } finally {
                    __preparedStmtOfDeleteById.release(_stmt);
                }
            }
        });
    }

    /**
     * Returns an empty list because every column maps to a string, a long or the 0/1 flag, so no
     * type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
