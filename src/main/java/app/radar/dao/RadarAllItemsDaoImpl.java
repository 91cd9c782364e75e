/*
 * Implements the radar item DAO on a Room database, where a table of (id, type, time) rows records
 * which items belong to each radar list. The queries join that table to the channel, application
 * or user tables and return the matching items in insertion-time order or in id order. Writes are
 * Completables that run their SQL in a transaction when subscribed. Reads are Flowables that run
 * again whenever a table they read changes. Every query and public write opens a child performance
 * span under the active Sentry span, if there is one, and finishes it after the work. The two
 * protected overrides run the same delete and insert synchronously on the caller's thread, with no
 * span.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.ApplicationEntity;
import com.dorriren.preggie.data.model.room.entity.ChannelEntity;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.radar.DistanceToMomEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarAllItemsEntity;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.data.converter.SerializationUtil;

/**
 * Holds one database reference and four reusable write helpers, all created once in the
 * constructor and shared by every call. Read methods instead build and bind a fresh query each
 * time they are called, so two subscribers with different type arguments never share bound
 * arguments.
 */
public final class RadarAllItemsDaoImpl extends RadarItemsDao {
  /**
   * Every statement, transaction and invalidation notice in this class goes through this database,
   * so all writes here are seen by the Flowables returned from the read methods.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * REPLACE-mode adapter used by insertItemList and insertAllItems. When a new row conflicts with
   * a stored key, SQLite deletes the stored row and inserts the new one. For example, a stored row
   * with time 5 that is written again with time 9 ends up with time 9, which moves it later in the
   * time-ordered queries.
   */
  private final EntityInsertionAdapter<RadarAllItemsEntity> __insertionAdapterOfRadarAllItemsEntity;

  /**
   * IGNORE-mode adapter used only by insertItem. A conflicting row is skipped and the stored one
   * is kept. In the same example as above, the row keeps time 5, and the insert still counts as
   * success.
   */
  private final EntityInsertionAdapter<RadarAllItemsEntity> __insertionAdapterOfRadarAllItemsEntity_1;

  /**
   * Shared by deleteItemsOlderThan and deleteStaleItems. Each use must pair acquire with release
   * so the compiled statement can be handed out again.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByTypeAndTime;

  /**
   * Used only by deleteItemsForGroup, which binds id first and type second to match the order of
   * the placeholders.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByIdAndType;

  /**
   * Only builds the helpers; no SQL runs here. Each statement is compiled by the database the
   * first time its helper is used.
   */
  public RadarAllItemsDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRadarAllItemsEntity = new EntityInsertionAdapter<RadarAllItemsEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes the bind order used below: index 1 is id, 2 is type and 3 is time.
        // Reordering the columns without changing bind would store values in the wrong columns.
        return "INSERT OR REPLACE INTO `RadarAllItemsEntity` (`id`,`type`,`time`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final RadarAllItemsEntity entity) {
        // Statement indexes start at one. Time is bound as a 64-bit integer, so the full long
        // value is stored without narrowing.
        statement.bindString(1, entity.id);
        statement.bindString(2, entity.type);
        statement.bindLong(3, entity.time);
      }
    };
    this.__insertionAdapterOfRadarAllItemsEntity_1 = new EntityInsertionAdapter<RadarAllItemsEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same columns and bind order as the REPLACE adapter; only the conflict clause differs.
        return "INSERT OR IGNORE INTO `RadarAllItemsEntity` (`id`,`type`,`time`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final RadarAllItemsEntity entity) {
        statement.bindString(1, entity.id);
        statement.bindString(2, entity.type);
        statement.bindLong(3, entity.time);
      }
    };
    this.__preparedStmtOfDeleteByTypeAndTime = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is strict. With time 1000, a row of this type with time 999 is deleted
        // but one with exactly 1000 is kept. Rows of other types are never touched.
        final String _query = "DELETE FROM RadarAllItemsEntity WHERE type = ? AND time < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByIdAndType = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Both conditions must match. Deleting id "a" with type "x" leaves a row with id "a" and
        // type "y" in place.
        final String _query = "DELETE FROM RadarAllItemsEntity WHERE id = ? AND type = ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns no converter classes because this class turns JSON columns into objects through
    // direct static SerializationUtil calls, not through registered type converters.
    return Collections.emptyList();
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteItemsForGroup(final String id, final String type) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() {
        // Sentry.getSpan returns the span active on this thread, or null. When it is null no child
        // span is made, and every later span call is guarded by the same null check.
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        // Acquire hands out the cached compiled statement, or a new one if another caller is
        // already using it. The id and type are bound before the transaction starts.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdAndType.acquire();
        _stmt.bindString(1, id);
        _stmt.bindString(2, type);
        try {
          // Opening a transaction here makes the delete atomic. If this call runs inside an outer
          // transaction, it nests in that one and commits only when the outer transaction does.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // The transaction commits only if it is marked successful before endTransaction; an
            // exception before this point rolls the delete back. The span gets status OK only on
            // this path, so a failed run finishes its span with no status set.
            __db.setTransactionSuccessful();
            if (_sentry_span != null) {
              _sentry_span.setStatus(SpanStatus.OK);
            }
            // A Void callable has to return null; Completable.fromCallable then completes
            // normally.
            return null;
          } finally {
            // Runs on success and on failure, so the transaction is always closed and the span
            // always finished.
            __db.endTransaction();
            if (_sentry_span != null) {
              _sentry_span.finish();
            }
          }
        } finally {
          // Placed in the outer finally so the statement goes back to the helper even if
          // beginTransaction or the delete throws.
          __preparedStmtOfDeleteByIdAndType.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteItemsOlderThan(final String type, final long time) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        // This is the same helper that deleteStaleItems uses. Acquire handles overlapping use from
        // both methods by handing out a second statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTypeAndTime.acquire();
        _stmt.bindString(1, type);
        // Type goes in slot 1 and time in slot 2, matching the placeholders in the statement's
        // SQL.
        _stmt.bindLong(2, time);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentry_span != null) {
              _sentry_span.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if (_sentry_span != null) {
              _sentry_span.finish();
            }
          }
        } finally {
          __preparedStmtOfDeleteByTypeAndTime.release(_stmt);
        }
      }
    });
  }

  @Override
  protected void deleteStaleItems(final String type, final long time) {
    // Throws if called inside a suspending transaction started through Room's coroutine API, where
    // a blocking transaction on this thread could deadlock.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTypeAndTime.acquire();
    _stmt.bindString(1, type);
    _stmt.bindLong(2, time);
    try {
      // When called from replaceItems, this begins a nested transaction inside replaceItems' own
      // transaction. The delete then commits only when the outer transaction ends successfully.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByTypeAndTime.release(_stmt);
    }
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable getRadarItems(final String type) {
    // LEFT JOIN keeps every tracking row of the type even when no channel has that id, so the
    // result has one element per tracking row. Those unmatched rows have every channel column set
    // to null.
    final String _sql = "SELECT ChannelEntity.* FROM RadarAllItemsEntity LEFT JOIN ChannelEntity ON ChannelEntity.id = RadarAllItemsEntity.id WHERE RadarAllItemsEntity.type = ? ORDER BY RadarAllItemsEntity.time ASC";
    // Takes a pooled query object sized for one argument. It stays bound for the life of the
    // Flowable because the same query runs again on each change notice.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    // The table array decides which changes trigger a new query. Both joined tables are listed, so
    // editing a channel's title updates subscribers just as adding a tracking row does. The false
    // argument means the query is not wrapped in a transaction.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"RadarAllItemsEntity","ChannelEntity"}, new Callable<List<ChannelEntity>>() {
      @Override
      @NonNull
      public List<ChannelEntity> call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        // Runs once per emission, against the current table contents.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, and each lookup throws if its column is absent. A schema
          // mismatch therefore fails the emission instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfMembership = CursorUtil.getColumnIndexOrThrow(_cursor, "membership");
          // The row count is used only as the list's starting capacity; the loop below decides
          // what is added.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            // Id is read with no null check, unlike the other columns, which keep SQL NULL as a
            // Java null.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Image _tmpCover;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCover);
            }
            // The cover column holds JSON that SerializationUtil turns into an Image. A NULL
            // column is passed on as a null string for the converter to handle.
            _tmpCover = SerializationUtil.imageFromJson(_tmp);
            final Image _tmpAvatar;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAvatar);
            }
            _tmpAvatar = SerializationUtil.imageFromJson(_tmp_1);
            final List _tmpMembership;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMembership)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMembership);
            }
            // Membership JSON is turned into a list of integers by the same utility, with NULL
            // passed on unchanged.
            _tmpMembership = SerializationUtil.integerListFromJson(_tmp_2);
            // Arguments follow the constructor's parameter order (id, title, color, description,
            // cover, avatar, membership), not the column order of the SELECT.
            _item = new ChannelEntity(_tmpId,_tmpTitle,_tmpColor,_tmpDescription,_tmpCover,_tmpAvatar,_tmpMembership);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the span finished on success and on failure. Read spans are
          // never marked OK; they are only finished.
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable getRadarItemsByGroup(final String type) {
    // Only the ORDER BY clause differs from getRadarItems; the columns and the join are the same,
    // so the mapping loop below matches it line for line.
    final String _sql = "SELECT ChannelEntity.* FROM RadarAllItemsEntity LEFT JOIN ChannelEntity ON ChannelEntity.id = RadarAllItemsEntity.id WHERE RadarAllItemsEntity.type = ? ORDER BY ChannelEntity.id ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    // Reads the same two tables as getRadarItems, so it is re-queried on the same changes.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"RadarAllItemsEntity","ChannelEntity"}, new Callable<List<ChannelEntity>>() {
      @Override
      @NonNull
      public List<ChannelEntity> call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfMembership = CursorUtil.getColumnIndexOrThrow(_cursor, "membership");
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChannelEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpColor;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmpColor = null;
            } else {
              _tmpColor = _cursor.getString(_cursorIndexOfColor);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Image _tmpCover;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCover);
            }
            // Uses the same JSON-to-Image conversion as getRadarItems, so a change to the stored
            // format must be made in both.
            _tmpCover = SerializationUtil.imageFromJson(_tmp);
            final Image _tmpAvatar;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAvatar);
            }
            _tmpAvatar = SerializationUtil.imageFromJson(_tmp_1);
            final List _tmpMembership;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMembership)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMembership);
            }
            _tmpMembership = SerializationUtil.integerListFromJson(_tmp_2);
            // Each cursor row becomes exactly one list element, including rows whose channel
            // columns are all null.
            _item = new ChannelEntity(_tmpId,_tmpTitle,_tmpColor,_tmpDescription,_tmpCover,_tmpAvatar,_tmpMembership);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable getRadarItemsFor(final String type) {
    // Sorted by RadarAllItemsEntity.time; a tie in time leaves the order of those rows up to
    // SQLite.
    final String _sql = "SELECT ApplicationEntity.* FROM RadarAllItemsEntity LEFT JOIN ApplicationEntity ON ApplicationEntity.id = RadarAllItemsEntity.id WHERE RadarAllItemsEntity.type = ? ORDER BY RadarAllItemsEntity.time ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    // Lists the application table, not the channel table, so only changes to the tracking rows or
    // to applications trigger a new emission.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"RadarAllItemsEntity","ApplicationEntity"}, new Callable<List<ApplicationEntity>>() {
      @Override
      @NonNull
      public List<ApplicationEntity> call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The application table adds integer flag columns and nullable text columns; every name
          // must match the schema or the lookup throws.
          final int _cursorIndexOfAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "app_url");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "installed");
          final int _cursorIndexOfPaymentAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_payment_allowed");
          final int _cursorIndexOfNeedConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_need_confirm");
          final int _cursorIndexOfConfirmText = CursorUtil.getColumnIndexOrThrow(_cursor, "confirm_text");
          final int _cursorIndexOfAuthCookieName = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_cookie_name");
          final List<ApplicationEntity> _result = new ArrayList<ApplicationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ApplicationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpAppUrl;
            if (_cursor.isNull(_cursorIndexOfAppUrl)) {
              _tmpAppUrl = null;
            } else {
              _tmpAppUrl = _cursor.getString(_cursorIndexOfAppUrl);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Image _tmpIcon;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfIcon);
            }
            // The icon column uses the same JSON-to-Image conversion as the channel cover and
            // avatar.
            _tmpIcon = SerializationUtil.imageFromJson(_tmp);
            final boolean _tmpFavorite;
            final int _tmp_1;
            // Flags are stored as integers, and any non-zero value counts as true: 0 gives false,
            // while 1 and 2 both give true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_1 != 0;
            final boolean _tmpInstalled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfInstalled);
            _tmpInstalled = _tmp_2 != 0;
            final boolean _tmpIsPaymentAllowed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPaymentAllowed);
            _tmpIsPaymentAllowed = _tmp_3 != 0;
            final boolean _tmpIsNeedConfirm;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedConfirm);
            _tmpIsNeedConfirm = _tmp_4 != 0;
            final String _tmpConfirmText;
            if (_cursor.isNull(_cursorIndexOfConfirmText)) {
              _tmpConfirmText = null;
            } else {
              _tmpConfirmText = _cursor.getString(_cursorIndexOfConfirmText);
            }
            final String _tmpAuthCookieName;
            if (_cursor.isNull(_cursorIndexOfAuthCookieName)) {
              _tmpAuthCookieName = null;
            } else {
              _tmpAuthCookieName = _cursor.getString(_cursorIndexOfAuthCookieName);
            }
            // Eleven constructor arguments in the entity's parameter order. The four flags sit
            // between icon and confirm text, so a new column must be added to both the lookup list
            // and this call.
            _item = new ApplicationEntity(_tmpId,_tmpAppUrl,_tmpName,_tmpDescription,_tmpIcon,_tmpFavorite,_tmpInstalled,_tmpIsPaymentAllowed,_tmpIsNeedConfirm,_tmpConfirmText,_tmpAuthCookieName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable getTopItems(final String type) {
    // Only the ORDER BY clause separates this query from getRadarItemsFor.
    final String _sql = "SELECT ApplicationEntity.* FROM RadarAllItemsEntity LEFT JOIN ApplicationEntity ON ApplicationEntity.id = RadarAllItemsEntity.id WHERE RadarAllItemsEntity.type = ? ORDER BY ApplicationEntity.id ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    // Watches the tracking table and the application table, the same pair as getRadarItemsFor.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"RadarAllItemsEntity","ApplicationEntity"}, new Callable<List<ApplicationEntity>>() {
      @Override
      @NonNull
      public List<ApplicationEntity> call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "app_url");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "installed");
          final int _cursorIndexOfPaymentAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_payment_allowed");
          final int _cursorIndexOfNeedConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_need_confirm");
          final int _cursorIndexOfConfirmText = CursorUtil.getColumnIndexOrThrow(_cursor, "confirm_text");
          final int _cursorIndexOfAuthCookieName = CursorUtil.getColumnIndexOrThrow(_cursor, "auth_cookie_name");
          final List<ApplicationEntity> _result = new ArrayList<ApplicationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ApplicationEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpAppUrl;
            if (_cursor.isNull(_cursorIndexOfAppUrl)) {
              _tmpAppUrl = null;
            } else {
              _tmpAppUrl = _cursor.getString(_cursorIndexOfAppUrl);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Image _tmpIcon;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfIcon);
            }
            _tmpIcon = SerializationUtil.imageFromJson(_tmp);
            final boolean _tmpFavorite;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_1 != 0;
            final boolean _tmpInstalled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfInstalled);
            _tmpInstalled = _tmp_2 != 0;
            final boolean _tmpIsPaymentAllowed;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPaymentAllowed);
            _tmpIsPaymentAllowed = _tmp_3 != 0;
            final boolean _tmpIsNeedConfirm;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedConfirm);
            _tmpIsNeedConfirm = _tmp_4 != 0;
            final String _tmpConfirmText;
            if (_cursor.isNull(_cursorIndexOfConfirmText)) {
              _tmpConfirmText = null;
            } else {
              _tmpConfirmText = _cursor.getString(_cursorIndexOfConfirmText);
            }
            final String _tmpAuthCookieName;
            if (_cursor.isNull(_cursorIndexOfAuthCookieName)) {
              _tmpAuthCookieName = null;
            } else {
              _tmpAuthCookieName = _cursor.getString(_cursorIndexOfAuthCookieName);
            }
            // Builds one application entity per cursor row; the result list keeps the cursor's id
            // order.
            _item = new ApplicationEntity(_tmpId,_tmpAppUrl,_tmpName,_tmpDescription,_tmpIcon,_tmpFavorite,_tmpInstalled,_tmpIsPaymentAllowed,_tmpIsNeedConfirm,_tmpConfirmText,_tmpAuthCookieName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable getItemsByCategory(final String type) {
    // The INNER JOIN drops tracking rows with no matching user. The LEFT JOIN keeps users that
    // have no distance row and fills their distance columns with NULL, which the loop treats as a
    // missing distance.
    final String _sql = "SELECT UserShortEntity.*, DistanceToMomEntity.* FROM RadarAllItemsEntity INNER JOIN UserShortEntity ON UserShortEntity.id = RadarAllItemsEntity.id LEFT JOIN DistanceToMomEntity ON DistanceToMomEntity.user_id = UserShortEntity.id WHERE RadarAllItemsEntity.type = ? ORDER BY RadarAllItemsEntity.time ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    // All three joined tables are listed, so a change to any distance row also triggers a new
    // emission.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"RadarAllItemsEntity","UserShortEntity","DistanceToMomEntity"}, new Callable<Map<UserShortEntity, DistanceToMomEntity>>() {
      @Override
      @NonNull
      public Map<UserShortEntity, DistanceToMomEntity> call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Id and type are looked up by name in a SELECT that covers both the user columns and
          // the distance columns; user_id and distance are the distance table's fields read
          // further down.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfRelations = CursorUtil.getColumnIndexOrThrow(_cursor, "relations");
          final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfDeadChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "deadChildren");
          final int _cursorIndexOfFamilyMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "familyMembers");
          final int _cursorIndexOfIsMombassador = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mombassador");
          final int _cursorIndexOfIsNewbie = CursorUtil.getColumnIndexOrThrow(_cursor, "is_newbie");
          final int _cursorIndexOfSpecialStatusLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "special_status_label");
          final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "user_note");
          final int _cursorIndexOfSubscriptionOnNewPosts = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_on_new_posts");
          final int _cursorIndexOfPregnancy = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy");
          final int _cursorIndexOfPregnancyDays = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_days");
          final int _cursorIndexOfFetuses = CursorUtil.getColumnIndexOrThrow(_cursor, "fetuses");
          final int _cursorIndexOfPregnancyImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_image");
          final int _cursorIndexOfPregnancyLink = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_link");
          final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "is_private");
          final int _cursorIndexOfIsWebHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_hidden");
          final int _cursorIndexOfAllowMessaging = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_messaging");
          final int _cursorIndexOfAllowAddToGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_add_to_group");
          final int _cursorIndexOfThumbAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_avatar");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          // LinkedHashMap keeps keys in first-insertion order, which preserves the query's time
          // order when the map is iterated.
          final Map<UserShortEntity, DistanceToMomEntity> _result = new LinkedHashMap<UserShortEntity, DistanceToMomEntity>();
          while (_cursor.moveToNext()) {
            // Despite its name, _tmpKey holds the distance value, and _tmpKey_1 holds the user
            // used as the map key.
            final DistanceToMomEntity _tmpKey;
            final UserShortEntity _tmpKey_1;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpLogin;
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Image _tmpAvatar;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAvatar);
            }
            _tmpAvatar = SerializationUtil.imageFromJson(_tmp);
            final String _tmpLocality;
            if (_cursor.isNull(_cursorIndexOfLocality)) {
              _tmpLocality = null;
            } else {
              _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpAbout;
            if (_cursor.isNull(_cursorIndexOfAbout)) {
              _tmpAbout = null;
            } else {
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            }
            final List _tmpRelations;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRelations)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRelations);
            }
            _tmpRelations = SerializationUtil.integerListFromJson(_tmp_1);
            final List _tmpChildren;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfChildren)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfChildren);
            }
            // Children and dead children share one JSON-to-list conversion, while family members
            // use a separate one.
            _tmpChildren = SerializationUtil.childListFromJson(_tmp_2);
            final List _tmpDeadChildren;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeadChildren)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDeadChildren);
            }
            _tmpDeadChildren = SerializationUtil.childListFromJson(_tmp_3);
            final List _tmpFamilyMembers;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFamilyMembers)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFamilyMembers);
            }
            _tmpFamilyMembers = SerializationUtil.familyMemberListFromJson(_tmp_4);
            final boolean _tmpIsMombassador;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMombassador);
            _tmpIsMombassador = _tmp_5 != 0;
            final boolean _tmpIsNewbie;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsNewbie);
            _tmpIsNewbie = _tmp_6 != 0;
            final String _tmpSpecialStatusLabel;
            if (_cursor.isNull(_cursorIndexOfSpecialStatusLabel)) {
              _tmpSpecialStatusLabel = null;
            } else {
              _tmpSpecialStatusLabel = _cursor.getString(_cursorIndexOfSpecialStatusLabel);
            }
            final String _tmpUserNote;
            if (_cursor.isNull(_cursorIndexOfUserNote)) {
              _tmpUserNote = null;
            } else {
              _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
            }
            final boolean _tmpSubscriptionOnNewPosts;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubscriptionOnNewPosts);
            _tmpSubscriptionOnNewPosts = _tmp_7 != 0;
            final int _tmpPregnancy;
            // Pregnancy, pregnancy days and fetuses are plain integers read with no null check.
            _tmpPregnancy = _cursor.getInt(_cursorIndexOfPregnancy);
            final int _tmpPregnancyDays;
            _tmpPregnancyDays = _cursor.getInt(_cursorIndexOfPregnancyDays);
            final int _tmpFetuses;
            _tmpFetuses = _cursor.getInt(_cursorIndexOfFetuses);
            final Image _tmpPregnancyImage;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPregnancyImage)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfPregnancyImage);
            }
            _tmpPregnancyImage = SerializationUtil.imageFromJson(_tmp_8);
            final String _tmpPregnancyLink;
            if (_cursor.isNull(_cursorIndexOfPregnancyLink)) {
              _tmpPregnancyLink = null;
            } else {
              _tmpPregnancyLink = _cursor.getString(_cursorIndexOfPregnancyLink);
            }
            final boolean _tmpIsPrivate;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsPrivate);
            _tmpIsPrivate = _tmp_9 != 0;
            final boolean _tmpIsWebHidden;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsWebHidden);
            _tmpIsWebHidden = _tmp_10 != 0;
            final boolean _tmpAllowMessaging;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfAllowMessaging);
            _tmpAllowMessaging = _tmp_11 != 0;
            final boolean _tmpAllowAddToGroup;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfAllowAddToGroup);
            _tmpAllowAddToGroup = _tmp_12 != 0;
            final String _tmpThumbAvatar;
            if (_cursor.isNull(_cursorIndexOfThumbAvatar)) {
              _tmpThumbAvatar = null;
            } else {
              _tmpThumbAvatar = _cursor.getString(_cursorIndexOfThumbAvatar);
            }
            final String _tmpInitials;
            if (_cursor.isNull(_cursorIndexOfInitials)) {
              _tmpInitials = null;
            } else {
              _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
            }
            // The user key is built in full before the distance check, so users with and without a
            // distance row produce the same kind of key.
            _tmpKey_1 = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpSubscriptionOnNewPosts,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
            // A user without a joined distance row is mapped to null
            if (_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfDistance)) {
              // This put runs without a containsKey check, so it replaces any value already stored
              // for an equal user key. Key equality comes from UserShortEntity's equals and
              // hashCode.
              _result.put(_tmpKey_1, null);
              continue;
            }
            final String _tmpUserId;
            // This point is reached when at least one of the two distance columns is not NULL;
            // only when both are NULL does the branch above map the user to null.
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            _tmpKey = new DistanceToMomEntity(_tmpUserId,_tmpDistance);
            // When two rows give equal user keys, the first distance is kept. For example, rows
            // (u1, 5) then (u1, 7) leave u1 mapped to 5.
            if (!_result.containsKey(_tmpKey_1)) {
              _result.put(_tmpKey_1, _tmpKey);
            }
          }
          // The map holds one entry per distinct user key, so it can be smaller than the number of
          // cursor rows.
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable getItemsByStatus(final String type) {
    final String _sql = "SELECT UserShortEntity.* FROM RadarAllItemsEntity INNER JOIN UserShortEntity ON UserShortEntity.id = RadarAllItemsEntity.id WHERE RadarAllItemsEntity.type = ? ORDER BY RadarAllItemsEntity.time ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    // Watches the tracking and user tables only; changes to distance rows do not trigger an
    // emission here.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"RadarAllItemsEntity","UserShortEntity"}, new Callable<List<UserShortEntity>>() {
      @Override
      @NonNull
      public List<UserShortEntity> call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfRelations = CursorUtil.getColumnIndexOrThrow(_cursor, "relations");
          final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfDeadChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "deadChildren");
          final int _cursorIndexOfFamilyMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "familyMembers");
          final int _cursorIndexOfIsMombassador = CursorUtil.getColumnIndexOrThrow(_cursor, "is_mombassador");
          final int _cursorIndexOfIsNewbie = CursorUtil.getColumnIndexOrThrow(_cursor, "is_newbie");
          final int _cursorIndexOfSpecialStatusLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "special_status_label");
          final int _cursorIndexOfUserNote = CursorUtil.getColumnIndexOrThrow(_cursor, "user_note");
          final int _cursorIndexOfSubscriptionOnNewPosts = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_on_new_posts");
          final int _cursorIndexOfPregnancy = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy");
          final int _cursorIndexOfPregnancyDays = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_days");
          final int _cursorIndexOfFetuses = CursorUtil.getColumnIndexOrThrow(_cursor, "fetuses");
          final int _cursorIndexOfPregnancyImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_image");
          final int _cursorIndexOfPregnancyLink = CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_link");
          final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "is_private");
          final int _cursorIndexOfIsWebHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_hidden");
          final int _cursorIndexOfAllowMessaging = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_messaging");
          final int _cursorIndexOfAllowAddToGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_add_to_group");
          final int _cursorIndexOfThumbAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_avatar");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          // Unlike getItemsByCategory, this returns a list, so two cursor rows for equal users
          // both appear in the result.
          final List<UserShortEntity> _result = new ArrayList<UserShortEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserShortEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpLogin;
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Image _tmpAvatar;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAvatar);
            }
            _tmpAvatar = SerializationUtil.imageFromJson(_tmp);
            final String _tmpLocality;
            if (_cursor.isNull(_cursorIndexOfLocality)) {
              _tmpLocality = null;
            } else {
              _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpAbout;
            if (_cursor.isNull(_cursorIndexOfAbout)) {
              _tmpAbout = null;
            } else {
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            }
            final List _tmpRelations;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRelations)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRelations);
            }
            _tmpRelations = SerializationUtil.integerListFromJson(_tmp_1);
            final List _tmpChildren;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfChildren)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfChildren);
            }
            _tmpChildren = SerializationUtil.childListFromJson(_tmp_2);
            final List _tmpDeadChildren;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDeadChildren)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDeadChildren);
            }
            _tmpDeadChildren = SerializationUtil.childListFromJson(_tmp_3);
            final List _tmpFamilyMembers;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFamilyMembers)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFamilyMembers);
            }
            _tmpFamilyMembers = SerializationUtil.familyMemberListFromJson(_tmp_4);
            final boolean _tmpIsMombassador;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsMombassador);
            _tmpIsMombassador = _tmp_5 != 0;
            final boolean _tmpIsNewbie;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsNewbie);
            _tmpIsNewbie = _tmp_6 != 0;
            final String _tmpSpecialStatusLabel;
            if (_cursor.isNull(_cursorIndexOfSpecialStatusLabel)) {
              _tmpSpecialStatusLabel = null;
            } else {
              _tmpSpecialStatusLabel = _cursor.getString(_cursorIndexOfSpecialStatusLabel);
            }
            final String _tmpUserNote;
            if (_cursor.isNull(_cursorIndexOfUserNote)) {
              _tmpUserNote = null;
            } else {
              _tmpUserNote = _cursor.getString(_cursorIndexOfUserNote);
            }
            final boolean _tmpSubscriptionOnNewPosts;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubscriptionOnNewPosts);
            _tmpSubscriptionOnNewPosts = _tmp_7 != 0;
            final int _tmpPregnancy;
            _tmpPregnancy = _cursor.getInt(_cursorIndexOfPregnancy);
            final int _tmpPregnancyDays;
            _tmpPregnancyDays = _cursor.getInt(_cursorIndexOfPregnancyDays);
            final int _tmpFetuses;
            _tmpFetuses = _cursor.getInt(_cursorIndexOfFetuses);
            final Image _tmpPregnancyImage;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPregnancyImage)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfPregnancyImage);
            }
            _tmpPregnancyImage = SerializationUtil.imageFromJson(_tmp_8);
            final String _tmpPregnancyLink;
            if (_cursor.isNull(_cursorIndexOfPregnancyLink)) {
              _tmpPregnancyLink = null;
            } else {
              _tmpPregnancyLink = _cursor.getString(_cursorIndexOfPregnancyLink);
            }
            final boolean _tmpIsPrivate;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsPrivate);
            _tmpIsPrivate = _tmp_9 != 0;
            final boolean _tmpIsWebHidden;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfIsWebHidden);
            _tmpIsWebHidden = _tmp_10 != 0;
            final boolean _tmpAllowMessaging;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfAllowMessaging);
            _tmpAllowMessaging = _tmp_11 != 0;
            final boolean _tmpAllowAddToGroup;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfAllowAddToGroup);
            _tmpAllowAddToGroup = _tmp_12 != 0;
            final String _tmpThumbAvatar;
            if (_cursor.isNull(_cursorIndexOfThumbAvatar)) {
              _tmpThumbAvatar = null;
            } else {
              _tmpThumbAvatar = _cursor.getString(_cursorIndexOfThumbAvatar);
            }
            final String _tmpInitials;
            if (_cursor.isNull(_cursorIndexOfInitials)) {
              _tmpInitials = null;
            } else {
              _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
            }
            // Uses the same 29-argument constructor call as getItemsByCategory; a schema change
            // must be made in both methods.
            _item = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpSubscriptionOnNewPosts,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertItem(final RadarAllItemsEntity item) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        __db.beginTransaction();
        try {
          // Uses the IGNORE adapter, unlike the list inserts below, which replace conflicting
          // rows.
          __insertionAdapterOfRadarAllItemsEntity_1.insert(item);
          __db.setTransactionSuccessful();
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertItemList(final List<RadarAllItemsEntity> items) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      @NonNull
      public Void call() {
        final ISpan _sentry_tx = Sentry.getSpan();
        final ISpan _sentry_span;
        if (_sentry_tx != null) {
          _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
        } else {
          _sentry_span = null;
        }
        __db.beginTransaction();
        try {
          // The adapter binds and runs its statement once per element. A conflicting element
          // replaces the stored row and takes its new time.
          __insertionAdapterOfRadarAllItemsEntity.insert(items);
          __db.setTransactionSuccessful();
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }
    });
  }

  @Override
  protected void insertAllItems(final List<RadarAllItemsEntity> items) {
    __db.assertNotSuspendingTransaction();
    // Nests inside the caller's transaction when one is open, as it is under replaceItems.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRadarAllItemsEntity.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceItems(final List<RadarAllItemsEntity> items, final String type,
      final long time) {
    final ISpan _sentry_tx = Sentry.getSpan();
    final ISpan _sentry_span;
    if (_sentry_tx != null) {
      _sentry_span = _sentry_tx.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarAllItemsDao");
    } else {
      _sentry_span = null;
    }
    __db.beginTransaction();
    try {
      // Any exception from the base method skips setTransactionSuccessful, so the finally block
      // rolls back every write made during the call and then rethrows.
      super.replaceItems(items, type, time);
      __db.setTransactionSuccessful();
      if (_sentry_span != null) {
        _sentry_span.setStatus(SpanStatus.OK);
      }
    } finally {
      // Ends the outer transaction, which also decides the outcome of any nested transactions
      // begun by the protected methods during the call.
      __db.endTransaction();
      if (_sentry_span != null) {
        _sentry_span.finish();
      }
    }
  }
}
