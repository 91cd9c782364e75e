/*
 * Persists two kinds of snapshot keyed by a custom tag and a time: SavedState, whose item, diff
 * and user lists and Bundle are stored as blobs through SerializationUtil, and SavedMviState,
 * which holds one serialized UiState. Writes use INSERT OR REPLACE, reads keep rows newer than a
 * given time and deletes drop rows older than one, so a row stamped exactly at the cutoff is
 * neither read nor deleted with the same value. insertState and loadStates return RxJava types and
 * run only on subscription, while the other methods run at once on the caller's thread.
 */
package app.radar.dao;

import android.database.Cursor;
import android.os.Bundle;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorriren.preggie.data.model.room.entity.SavedMviState;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.ui.base.mvi.UiState;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.converter.SerializationUtil;

/**
 * Unchecked warnings are silenced for the raw List and Single types in the signatures and the raw
 * lists built from the decoded blobs.
 */
@SuppressWarnings("unchecked")
public final class SaveStateDaoImpl implements SaveStateDao {
  /**
   * One database handle shared by all statements, queries and transactions below.
   */
  private final RoomDatabase __db;

  /**
   * Writes SavedState rows with INSERT OR REPLACE, so a row clashing with an existing key replaces
   * it.
   */
  private final EntityInsertionAdapter<SavedState> __insertionAdapterOfSavedState;

  private final EntityInsertionAdapter<SavedMviState> __insertionAdapterOfSavedMviState;

  /**
   * Reused delete-by-age statement for SavedState; deleteStatesOlderThan acquires it and releases
   * it in an outer finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlder;

  /**
   * Same for SavedMviState, used by deleteMviStatesOlderThan.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMviOlder;

  public SaveStateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedState = new EntityInsertionAdapter<SavedState>(__db) {
      @Override
      protected String createQuery() {
        // Columns bind in this order: tag 1, time 2, the three list blobs 3 to 5, the Bundle blob
        // 6.
        return "INSERT OR REPLACE INTO `SavedState` (`customTag`,`time`,`items`,`diffItems`,`users`,`state`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SavedState value) {
        // The tag goes through bindString, which does not take null, so every saved state needs a
        // tag.
        stmt.bindString(1, value.getCustomTag());
        stmt.bindLong(2, value.getTime());
        final byte[] _tmp;
        _tmp = SerializationUtil.listToBytes(value.getItems());
        // A converter result of null is stored as NULL instead of an empty blob.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, _tmp);
        }
        final byte[] _tmp_1;
        _tmp_1 = SerializationUtil.listToBytes(value.getDiffItems());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, _tmp_1);
        }
        final byte[] _tmp_2;
        _tmp_2 = SerializationUtil.listToBytes(value.getUsers());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, _tmp_2);
        }
        final byte[] _tmp_3;
        // The Bundle is encoded by bundleToBytes and must be read back with bundleFromBytes in
        // loadStates.
        _tmp_3 = SerializationUtil.bundleToBytes(value.getState());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfSavedMviState = new EntityInsertionAdapter<SavedMviState>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `SavedMviState` (`customTag`,`time`,`state`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SavedMviState value) {
        stmt.bindString(1, value.getCustomTag());
        stmt.bindLong(2, value.getTime());
        final byte[] _tmp;
        // The UiState is encoded by stateToBytes and read back with deserializeUiState in
        // loadMviState, so the two must stay in step.
        _tmp = SerializationUtil.stateToBytes(value.getState());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteOlder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: a cutoff of 5000 removes rows at 4999 and keeps one at exactly 5000.
        final String _query = "DELETE FROM SavedState WHERE time < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMviOlder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SavedMviState WHERE time < ?";
        return _query;
      }
    };
  }

  // Returns an empty list.
  public static List getTypeConverters() {
    return Collections.emptyList();
  }

  /**
   * Saves one SavedState inside a transaction when the Completable is subscribed; an existing row
   * with the same key is replaced.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable insertState(final SavedState state) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A child span is opened only when a parent span is active; otherwise the null checks skip
        // every span call.
        final ISpan _sentry_tracer_hub = Sentry.getSpan();
        final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.SaveStateDao") : null;
        __db.beginTransaction();
        try {
          __insertionAdapterOfSavedState.insert(state);
          __db.setTransactionSuccessful();
          if (_sentry_tracer_conn != null) _sentry_tracer_conn.setStatus(SpanStatus.OK);
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single loadStates(final String customTag, final long time) {
    // Returns every row for the tag with time strictly above the cutoff: with rows at 100 and 200,
    // a cutoff of 100 returns only the 200 row.
    final String _sql = "SELECT * FROM SavedState WHERE customTag = ? AND time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, customTag);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    // The callable runs on subscription and yields a list even when no row matches, so an empty
    // result is an empty list rather than an error.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<SavedState>>() {
      @Override
      public List<SavedState> call() throws Exception {
        final ISpan _sentry_tracer_hub = Sentry.getSpan();
        final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.SaveStateDao") : null;
        // The statement bound outside the callable is reused if the Single is subscribed again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCustomTag = CursorUtil.getColumnIndexOrThrow(_cursor, "customTag");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
          final int _cursorIndexOfDiffItems = CursorUtil.getColumnIndexOrThrow(_cursor, "diffItems");
          final int _cursorIndexOfUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "users");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          // Each row becomes one SavedState; NULL blobs reach the decoders as null.
          final List<SavedState> _result = new ArrayList<SavedState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SavedState _item;
            final String _tmpCustomTag;
            _tmpCustomTag = _cursor.getString(_cursorIndexOfCustomTag);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final List _tmpItems;
            final byte[] _tmp;
            if (_cursor.isNull(_cursorIndexOfItems)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getBlob(_cursorIndexOfItems);
            }
            // The three list blobs were all written by listToBytes but are read through three
            // different decoders, so any change to that encoding must keep all of them in step.
            _tmpItems = SerializationUtil.deserializeList(_tmp);
            final List _tmpDiffItems;
            final byte[] _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDiffItems)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getBlob(_cursorIndexOfDiffItems);
            }
            _tmpDiffItems = SerializationUtil.deserializeArrayList(_tmp_1);
            final List _tmpUsers;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUsers)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUsers);
            }
            _tmpUsers = SerializationUtil.deserializeSerializableList(_tmp_2);
            final Bundle _tmpState;
            final byte[] _tmp_3;
            if (_cursor.isNull(_cursorIndexOfState)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getBlob(_cursorIndexOfState);
            }
            _tmpState = SerializationUtil.bundleFromBytes(_tmp_3);
            _item = new SavedState(_tmpCustomTag,_tmpTime,_tmpItems,_tmpDiffItems,_tmpUsers,_tmpState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs immediately on the caller's thread and returns at most one state for the tag newer than
   * the cutoff, or null when none is.
   */
  @Override
  public SavedMviState loadMviState(final String customTag, final long time) {
    final ISpan _sentry_tracer_hub = Sentry.getSpan();
    final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.SaveStateDao") : null;
    final String _sql = "SELECT * FROM SavedMviState WHERE customTag = ? AND time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, customTag);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    // Room's guard that this blocking call is not made inside a suspending transaction, checked
    // before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCustomTag = CursorUtil.getColumnIndexOrThrow(_cursor, "customTag");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final SavedMviState _result;
      // Only the first row is read; with no ORDER BY, which of several matching rows comes first
      // is left to SQLite.
      if (_cursor.moveToFirst()) {
        final String _tmpCustomTag;
        _tmpCustomTag = _cursor.getString(_cursorIndexOfCustomTag);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final UiState _tmpState;
        final byte[] _tmp;
        if (_cursor.isNull(_cursorIndexOfState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getBlob(_cursorIndexOfState);
        }
        _tmpState = SerializationUtil.deserializeUiState(_tmp);
        _result = new SavedMviState(_tmpCustomTag,_tmpTime,_tmpState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
      // The query statement is released last, after the cursor is closed and the span finished, on
      // both success and failure.
      _statement.release();
    }
  }

  /**
   * Deletes SavedState rows older than the cutoff in a transaction on the caller's thread and
   * returns how many were removed, 0 if none.
   */
  @Override
  public int deleteStatesOlderThan(final long time) {
    final ISpan _sentry_tracer_hub = Sentry.getSpan();
    final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.SaveStateDao") : null;
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    try {
      __db.beginTransaction();
      try {
        // The count comes from the delete itself; if it throws, the transaction rolls back and
        // nothing is returned.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentry_tracer_conn != null) _sentry_tracer_conn.setStatus(SpanStatus.OK);
        return _result;
      } finally {
        __db.endTransaction();
        if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
      }
    } finally {
      __preparedStmtOfDeleteOlder.release(_stmt);
    }
  }

  /**
   * Writes one SavedMviState immediately, replacing any row with the same key; a failure rolls
   * back through endTransaction.
   */
  @Override
  public void insertMviState(final SavedMviState state) {
    final ISpan _sentry_tracer_hub = Sentry.getSpan();
    final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.SaveStateDao") : null;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSavedMviState.insert(state);
      __db.setTransactionSuccessful();
      if (_sentry_tracer_conn != null) _sentry_tracer_conn.setStatus(SpanStatus.OK);
    } finally {
      __db.endTransaction();
      if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
    }
  }

  /**
   * Same flow as deleteStatesOlderThan, applied to SavedMviState.
   */
  @Override
  public int deleteMviStatesOlderThan(final long time) {
    final ISpan _sentry_tracer_hub = Sentry.getSpan();
    final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.SaveStateDao") : null;
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMviOlder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    try {
      __db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentry_tracer_conn != null) _sentry_tracer_conn.setStatus(SpanStatus.OK);
        return _result;
      } finally {
        __db.endTransaction();
        if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
      }
    } finally {
      __preparedStmtOfDeleteMviOlder.release(_stmt);
    }
  }
}
