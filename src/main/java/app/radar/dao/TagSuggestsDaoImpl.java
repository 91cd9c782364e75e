/*
 * Implements the tag-suggestion DAO with RxJava types, so database work is deferred until
 * subscription. Writes wrap their transaction in Completable.fromCallable and run once per
 * subscribe, on the subscriber's thread. Reads bind their parameter into a pooled query at call
 * time and hand a callable to RxRoom.createSingle, which runs it on each subscription. Each
 * callable traces itself with an optional Sentry child span. The minimum-timestamp query and the
 * cutoff delete fit together to trim the table to its newest entries.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorriren.preggie.data.model.room.entity.TagSuggestEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TagSuggestsDaoImpl implements TagSuggestsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTagSuggestEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public TagSuggestsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTagSuggestEntity = new EntityInsertionAdapter<TagSuggestEntity>(__db) {
      @Override
      protected String createQuery() {
        // With INSERT OR REPLACE, a new row that collides with an existing key replaces it, so a
        // repeated tag takes its new timestamp.
        return "INSERT OR REPLACE INTO `TagSuggestEntity` (`tag`,`timestamp`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final TagSuggestEntity value) {
        stmt.bindString(1, value.getTag());
        stmt.bindLong(2, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: rows whose timestamp equals the argument survive.
        final String _query = "DELETE FROM TagSuggestEntity WHERE timestamp < ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertTag(final TagSuggestEntity entity) {
    // Calling insertTag touches nothing in the database. The insert happens on each subscription,
    // so subscribing twice inserts twice.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _rootSpan = Sentry.getSpan();
        final ISpan _dbSpan;
        if (_rootSpan != null) {
          _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.TagSuggestsDao");
        } else {
          _dbSpan = null;
        }
        __db.beginTransaction();
        try {
          __insertionAdapterOfTagSuggestEntity.insert(entity);
          __db.setTransactionSuccessful();
          if (_dbSpan != null) {
            _dbSpan.setStatus(SpanStatus.OK);
          }
        } finally {
          __db.endTransaction();
          if (_dbSpan != null) {
            _dbSpan.finish();
          }
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<Long>> getMinTimestamp(final int count) {
    // The inner query keeps the count newest timestamps, and MIN picks the oldest of them. With
    // timestamps 10, 20, 30 and 40 and a count of 3, the inner rows are 40, 30 and 20, and the
    // result is [20]. Passing 20 to deleteOlderThan then drops only the 10 row. Rows tied at the
    // cutoff also survive, so more than count rows may remain.
    final String _sql = "SELECT MIN(A.timestamp) FROM (   SELECT timestamp FROM TagSuggestEntity ORDER BY timestamp DESC LIMIT ?) as A";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound now, when the method is called, so every subscription to the returned
    // Single reruns the query with this same count.
    _statement.bindLong(_argIndex, count);
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final ISpan _rootSpan = Sentry.getSpan();
        final ISpan _dbSpan;
        if (_rootSpan != null) {
          _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.TagSuggestsDao");
        } else {
          _dbSpan = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            final long _tmp;
            // An aggregate without GROUP BY returns exactly one row, so the list has one element.
            // On an empty table that value is NULL, which getLong reads as 0.
            _tmp = _cursor.getLong(0);
            _item = _tmp;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_dbSpan != null) {
            _dbSpan.finish();
          }
        }
      }

      // The pooled query is released only when this callable is garbage collected, not after call.
      // The Single may be subscribed again and needs the bound statement each time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable deleteOlderThan(final long timestamp) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _rootSpan = Sentry.getSpan();
        final ISpan _dbSpan;
        if (_rootSpan != null) {
          _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.TagSuggestsDao");
        } else {
          _dbSpan = null;
        }
        // The timestamp is bound inside the callable, at subscription time, so the shared
        // statement carries this call's value only while it is acquired.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_dbSpan != null) {
              _dbSpan.setStatus(SpanStatus.OK);
            }
          } finally {
            __db.endTransaction();
            if (_dbSpan != null) {
              _dbSpan.finish();
            }
          }
        } finally {
          // Released in the outer finally, so the shared statement returns to the pool even if the
          // delete throws.
          __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<TagSuggestEntity>> getRecentTags(final int count) {
    // Newest first by timestamp, at most count rows. The list may be empty but is never null,
    // which matters because RxRoom turns a null result into an error.
    final String _sql = "SELECT * FROM TagSuggestEntity ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    return RxRoom.createSingle(new Callable<List<TagSuggestEntity>>() {
      @Override
      public List<TagSuggestEntity> call() throws Exception {
        final ISpan _rootSpan = Sentry.getSpan();
        final ISpan _dbSpan;
        if (_rootSpan != null) {
          _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.TagSuggestsDao");
        } else {
          _dbSpan = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<TagSuggestEntity> _result = new ArrayList<TagSuggestEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TagSuggestEntity _item;
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new TagSuggestEntity(_tmpTag,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_dbSpan != null) {
            _dbSpan.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No converters have to be supplied to this DAO from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
