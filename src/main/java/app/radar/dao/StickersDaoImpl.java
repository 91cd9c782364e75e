/*
 * Reads and writes two Room tables, recent stickers and sticker packs, through blocking calls that
 * run on the caller's thread. Every method opens a Sentry child span when a span is already
 * current and finishes it in a finally block, so tracing is skipped when none is active. Writes go
 * through insertion adapters or a shared delete statement, all built once in the constructor and
 * reused, and each write runs inside its own transaction. Reads acquire a pooled query, map cursor
 * columns by name into entities, and release the query afterwards. A pack's stickers and image are
 * stored as JSON text columns that may be NULL.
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

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.RecentStickerEntity;
import com.dorriren.preggie.data.model.room.entity.StickerPackEntity;

import app.data.converter.SerializationUtil;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickersDaoImpl implements RecentStickerDao {
  // The one database shared by every adapter and statement below; all transactions in this class
  // begin and end on it.
  private final RoomDatabase __db;

  // Upserts recent-sticker rows. With INSERT OR REPLACE, a row that collides on a key is deleted
  // and rewritten, so saving the same sticker again refreshes fields such as dateline instead of
  // failing.
  private final EntityInsertionAdapter __insertionAdapterOfRecentStickerEntity;

  private final EntityInsertionAdapter __insertionAdapterOfStickerPackEntity;

  // Compiled once and handed out through acquire and release, so repeated clear calls reuse the
  // statement instead of preparing the SQL each time.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public StickersDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentStickerEntity = new EntityInsertionAdapter<RecentStickerEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RecentStickerEntity` (`id`,`stickerpackId`,`title`,`width`,`height`,`thumbUrl`,`fullUrl`,`dateline`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final RecentStickerEntity value) {
        // Parameter positions 1 through 8 must match the column order in the query above;
        // reordering one without the other writes values into the wrong columns.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getStickerpackId());
        stmt.bindString(3, value.getTitle());
        stmt.bindLong(4, value.getWidth());
        stmt.bindLong(5, value.getHeight());
        stmt.bindString(6, value.getThumbUrl());
        stmt.bindString(7, value.getFullUrl());
        stmt.bindLong(8, value.getDateline());
      }
    };
    this.__insertionAdapterOfStickerPackEntity = new EntityInsertionAdapter<StickerPackEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `StickerPackEntity` (`id`,`order`,`cacheDatetime`,`title`,`stickers`,`image`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final StickerPackEntity value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getOrder());
        stmt.bindLong(3, value.getCacheDatetime());
        stmt.bindString(4, value.getTitle());
        // The sticker list and the image are turned into JSON text. When the converter yields
        // null, the column is bound as SQL NULL instead, and getAll reads such a column back as a
        // null string.
        final String _tmp = SerializationUtil.toJsonOrNull(value.getStickers());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = SerializationUtil.toJsonOrNull(value.getImage());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every pack row and leaves the recent-sticker table untouched.
        final String _query = "DELETE FROM StickerPackEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RecentStickerEntity recentEntity) {
    // Sentry.getSpan returns the span current on this thread, or null when tracing is inactive.
    // The child span is created only in the first case, and every later use checks for null.
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.StickersDao");
    } else {
      _dbSpan = null;
    }
    // Room's guard against running this blocking call from inside a coroutine-owned transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentStickerEntity.insert(recentEntity);
      // Marking success before endTransaction is what commits. If insert throws, this line is
      // skipped, endTransaction rolls back, and the span finishes without an OK status.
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
  }

  @Override
  public void insertAll(final List<StickerPackEntity> stickerPackEntity) {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.StickersDao");
    } else {
      _dbSpan = null;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each entity of the list within one transaction, so either all packs are written
      // or, on an exception, none are; an empty list commits nothing.
      __insertionAdapterOfStickerPackEntity.insert(stickerPackEntity);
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
  }

  @Override
  public void clear() {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.StickersDao");
    } else {
      _dbSpan = null;
    }
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so the shared statement
    // is returned even when the delete or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<StickerPackEntity> getAll() {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.StickersDao");
    } else {
      _dbSpan = null;
    }
    // order is back-quoted because ORDER is an SQL keyword; rows come out sorted ascending by that
    // column.
    final String _sql = "SELECT * FROM StickerPackEntity ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false skips copying the cursor, and null passes no cancellation signal. The cursor
    // therefore reads straight from the database and must be closed in the finally below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow fails
      // fast if a column is missing instead of returning -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfCacheDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheDatetime");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStickers = CursorUtil.getColumnIndexOrThrow(_cursor, "stickers");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final List<StickerPackEntity> _result = new ArrayList<StickerPackEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StickerPackEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpOrder;
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final long _tmpCacheDatetime;
        _tmpCacheDatetime = _cursor.getLong(_cursorIndexOfCacheDatetime);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final List _tmpStickers;
        final String _tmp;
        // A NULL column is passed on as a null string rather than read with getString, leaving the
        // converter to decide what an absent sticker list becomes.
        if (_cursor.isNull(_cursorIndexOfStickers)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStickers);
        }
        _tmpStickers = SerializationUtil.stickerListFromJson(_tmp);
        final Image _tmpImage;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfImage);
        }
        _tmpImage = SerializationUtil.imageFromJson(_tmp_1);
        _item = new StickerPackEntity(_tmpId,_tmpOrder,_tmpCacheDatetime,_tmpTitle,_tmpStickers,_tmpImage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor, span and pooled query are released whether mapping succeeds or throws. Unlike
      // the write methods, this read sets no status on the span.
      _cursor.close();
      if (_dbSpan != null) {
        _dbSpan.finish();
      }
      _statement.release();
    }
  }

  @Override
  public long count() {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.StickersDao");
    } else {
      _dbSpan = null;
    }
    // Despite the method name, this returns the largest cacheDatetime, not a row count. MAX always
    // yields one row; on an empty table that row holds NULL, which getLong reads as 0. The else
    // branch covers only a cursor with no row at all.
    final String _sql = "SELECT MAX(cacheDatetime) FROM StickerPackEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      if (_dbSpan != null) {
        _dbSpan.finish();
      }
      _statement.release();
    }
  }

  @Override
  public List<RecentStickerEntity> getRecent(final int count) {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.StickersDao");
    } else {
      _dbSpan = null;
    }
    // LIMIT ? caps the result at count rows, newest dateline first. With datelines 5, 9 and 7 and
    // a count of 2, the list holds the 9 entry then the 7 entry. A count of 0 gives an empty list,
    // and SQLite treats a negative limit as no limit.
    final String _sql = "SELECT * FROM RecentStickerEntity ORDER BY dateline DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStickerpackId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerpackId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
      final int _cursorIndexOfFullUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fullUrl");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final List<RecentStickerEntity> _result = new ArrayList<RecentStickerEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecentStickerEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpStickerpackId;
        _tmpStickerpackId = _cursor.getString(_cursorIndexOfStickerpackId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpFullUrl;
        _tmpFullUrl = _cursor.getString(_cursorIndexOfFullUrl);
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        _item = new RecentStickerEntity(_tmpId,_tmpStickerpackId,_tmpTitle,_tmpWidth,_tmpHeight,_tmpThumbUrl,_tmpFullUrl,_tmpDateline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      if (_dbSpan != null) {
        _dbSpan.finish();
      }
      _statement.release();
    }
  }

  // No converters have to be supplied to this DAO from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
