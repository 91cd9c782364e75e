/*
 * Stores and reads ThanksCongratsEntity rows, each a saving time paired with a count, through
 * blocking Room calls. Each method runs under an optional Sentry child span that is finished in
 * finally. Writes run in a transaction that commits only when setTransactionSuccessful is reached.
 * save wraps the interface's default logic in one transaction, insertThanks adds a row without
 * overwriting, clear empties the table, and getLast returns one row or null.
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

import com.dorriren.preggie.data.model.room.entity.ThanksCongratsEntity;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThanksCongratsDaoImpl implements ThanksCongratsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfThanksCongratsEntity;

  // Compiled once and reused by clear through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ThanksCongratsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThanksCongratsEntity = new EntityInsertionAdapter<ThanksCongratsEntity>(__db) {
      @Override
      protected String createQuery() {
        // With INSERT OR IGNORE, a new row that conflicts with an existing key is silently
        // dropped, and the stored row keeps its old count. This differs from the replace behaviour
        // in the other DAOs here.
        return "INSERT OR IGNORE INTO `ThanksCongratsEntity` (`savingTime`,`count`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final ThanksCongratsEntity value) {
        stmt.bindLong(1, value.getSavingTime());
        stmt.bindLong(2, value.getCount());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ThanksCongratsEntity";
        return _query;
      }
    };
  }

  @Override
  public void save(final ThanksCongratsEntity entity) {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ThanksCongratsDao");
    } else {
      _dbSpan = null;
    }
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside this transaction.
      ThanksCongratsDao.DefaultImpls.save(this, entity);
      // Reached only if the default implementation returns normally. An exception skips this line,
      // so endTransaction rolls back everything that implementation wrote.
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
  public void insertThanks(final ThanksCongratsEntity entity) {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ThanksCongratsDao");
    } else {
      _dbSpan = null;
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflicting row is ignored without an exception, so the transaction still commits and
      // the span is still marked OK even though nothing changed.
      __insertionAdapterOfThanksCongratsEntity.insert(entity);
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
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ThanksCongratsDao");
    } else {
      _dbSpan = null;
    }
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the statement is
    // returned even when the delete throws.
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
  public ThanksCongratsEntity getLast() {
    final ISpan _rootSpan = Sentry.getSpan();
    final ISpan _dbSpan;
    if (_rootSpan != null) {
      _dbSpan = _rootSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ThanksCongratsDao");
    } else {
      _dbSpan = null;
    }
    // The query has no ORDER BY or LIMIT: the result is whichever row the cursor yields first, and
    // any further rows are not read.
    final String _sql = "SELECT * FROM ThanksCongratsEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSavingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "savingTime");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final ThanksCongratsEntity _result;
      // On an empty table moveToFirst is false, so the method returns null rather than throwing,
      // and callers must handle null.
      if (_cursor.moveToFirst()) {
        final long _tmpSavingTime;
        _tmpSavingTime = _cursor.getLong(_cursorIndexOfSavingTime);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _result = new ThanksCongratsEntity(_tmpSavingTime,_tmpCount);
      } else {
        _result = null;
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
