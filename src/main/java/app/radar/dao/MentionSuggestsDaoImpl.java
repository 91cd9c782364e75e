/*
 * Stores and reads two tables through a RoomDatabase: DataStorageInfoEntity rows, each a name with
 * a version and a time, and MentionSuggestEntity rows describing a suggested user. The constructor
 * builds one insert adapter per table, a delete-by-userId adapter and a shared statement that
 * empties MentionSuggestEntity. The public methods wrap these in RxJava Single or Completable
 * sources, so no SQL runs until something subscribes. Each callable opens a Sentry child span
 * under the current span when one exists and finishes it in a finally block. Writes run inside a
 * database transaction, and reads map a cursor column by column into entity objects.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.DataStorageInfoEntity;
import com.dorriren.preggie.data.model.room.entity.MentionSuggestEntity;

import app.data.converter.SerializationUtil;

import io.sentry.SpanStatus;
import io.sentry.Sentry;
import io.sentry.ISpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class MentionSuggestsDaoImpl implements DataStorageInfoDao {
  /**
   * Database handle shared by every adapter and statement built below; all queries and
   * transactions go through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DataStorageInfoEntity> __insertionAdapterOfDataStorageInfoEntity;

  private final EntityInsertionAdapter<MentionSuggestEntity> __insertionAdapterOfMentionSuggestEntity;

  private final EntityDeletionOrUpdateAdapter<MentionSuggestEntity> __deletionAdapterOfMentionSuggestEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDataStorageInfo;

  public MentionSuggestsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Upserts one DataStorageInfoEntity. INSERT OR REPLACE means a row that collides on a key or
    // unique column is replaced by the new one instead of making the insert fail.
    this.__insertionAdapterOfDataStorageInfoEntity = new EntityInsertionAdapter<DataStorageInfoEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `DataStorageInfoEntity` (`name`,`version`,`time`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, DataStorageInfoEntity value) {
        bindDataStorageInfoEntity(stmt, value);
      }

      protected void bindDataStorageInfoEntity(androidx.sqlite.db.SupportSQLiteStatement stmt,
          DataStorageInfoEntity value) {
        // Placeholders are numbered from 1 in column order: name is 1, version 2 and time 3. Name
        // has no null branch, so it must be non-null.
        stmt.bindString(1, value.getName());
        stmt.bindLong(2, value.getVersion());
        stmt.bindLong(3, value.getTime());
      }
    };
    // Upserts MentionSuggestEntity rows with all 17 columns, replacing any row that collides on a
    // key or unique column.
    this.__insertionAdapterOfMentionSuggestEntity = new EntityInsertionAdapter<MentionSuggestEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `MentionSuggestEntity` (`timestamp`,`userId`,`userLogin`,`userName`,`userAvatar`,`userLocation`,`isFollower`,`isFollowing`,`children`,`deadChildren`,`relations`,`isMombassador`,`isNewbie`,`specialStatusLabel`,`userNote`,`pregnancy`,`fetusesCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, MentionSuggestEntity value) {
        bindMentionSuggestEntity(stmt, value);
      }

      protected void bindMentionSuggestEntity(androidx.sqlite.db.SupportSQLiteStatement stmt,
          MentionSuggestEntity value) {
        // Indexes follow the INSERT column list, from timestamp at 1 to fetusesCount at 17. userId
        // has no null branch and must be non-null; every nullable column below gets an explicit
        // bindNull instead.
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindString(2, value.getUserId());
        if (value.getUserLogin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserLogin());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        // The avatar object is stored as JSON text. When toJsonOrNull yields null, the column gets
        // SQL NULL rather than a string.
        final String _tmp = SerializationUtil.toJsonOrNull(value.getUserAvatar());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getUserLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserLocation());
        }
        // Booleans are stored as integers, true as 1 and false as 0, so an isFollower of true puts
        // 1 at index 7.
        final int _tmp_1 = value.isFollower() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2 = value.isFollowing() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // children, deadChildren and relations go through the same JSON step as the avatar and
        // land in columns 9, 10 and 11.
        final String _tmp_3 = SerializationUtil.toJsonOrNull(value.getChildren());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_3);
        }
        final String _tmp_4 = SerializationUtil.toJsonOrNull(value.getDeadChildren());
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_4);
        }
        final String _tmp_5 = SerializationUtil.toJsonOrNull(value.getRelations());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_5);
        }
        final int _tmp_6 = value.isMombassador() ? 1 : 0;
        stmt.bindLong(12, _tmp_6);
        final int _tmp_7 = value.isNewbie() ? 1 : 0;
        stmt.bindLong(13, _tmp_7);
        if (value.getSpecialStatusLabel() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSpecialStatusLabel());
        }
        if (value.getUserNote() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserNote());
        }
        // pregnancy and fetusesCount are bound as longs at 16 and 17, with no null branch.
        stmt.bindLong(16, value.getPregnancy());
        stmt.bindLong(17, value.getFetusesCount());
      }
    };
    // Deletes a MentionSuggestEntity by matching its userId alone; no other field of the passed
    // entity takes part.
    this.__deletionAdapterOfMentionSuggestEntity = new EntityDeletionOrUpdateAdapter<MentionSuggestEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `MentionSuggestEntity` WHERE `userId` = ?";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, MentionSuggestEntity value) {
        bindUserId(stmt, value);
      }

      protected void bindUserId(androidx.sqlite.db.SupportSQLiteStatement stmt, MentionSuggestEntity value) {
        stmt.bindString(1, value.getUserId());
      }
    };
    // Empties the whole MentionSuggestEntity table. It has no placeholders, so nothing is bound
    // before it runs.
    this.__preparedStmtOfDeleteDataStorageInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM MentionSuggestEntity";
      }
    };
  }

  /**
   * Reports that this DAO needs no type converters from the database, because JSON conversion is
   * done inline through SerializationUtil.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeDataStorageInfo() {
    // The subquery takes MAX(time) over every row, whatever its name, so rows come back only when
    // the newest time in the table belongs to a user_suggestions row. Example: rows
    // (user_suggestions, 10) and (other, 20) give an empty list; adding (user_suggestions, 30)
    // returns that row. Several user_suggestions rows sharing the maximum time are all returned.
    final String _sql = "SELECT * FROM DataStorageInfoEntity WHERE name = 'user_suggestions' AND time IN (   SELECT MAX(time) FROM DataStorageInfoEntity)";
    // The query object is acquired once per method call and reused by every run of the callable.
    // It goes back to the pool only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle runs the callable on subscription and emits the list once. It does not query
    // again when the table changes later.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<DataStorageInfoEntity>>() {
      @Override
      public List<DataStorageInfoEntity> call() throws Exception {
        // A child span is started only when a Sentry span is already current; otherwise tracing is
        // skipped and each span call below is guarded by the null check.
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.MentionSuggestsDao");
        }
        // The cursor is closed in the finally block even when column lookup or mapping throws.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow raises an exception when a column is missing from the result, so
          // a schema mismatch fails here rather than during reads.
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          // Presized to the row count so the list never has to grow while it is filled.
          final List<DataStorageInfoEntity> _result = new ArrayList<DataStorageInfoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DataStorageInfoEntity _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item = new DataStorageInfoEntity(_tmpName,_tmpVersion,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Read paths finish the span without setting a status.
          if (_childSpan != null) { _childSpan.finish(); }
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query object to Room's pool once the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertDataStorageInfo(final DataStorageInfoEntity info) {
    // fromCallable defers the insert until subscription, and an exception thrown inside becomes
    // the Completable's error.
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.MentionSuggestsDao");
        }
        // setTransactionSuccessful has to run before endTransaction. If insert throws, that step
        // is skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDataStorageInfoEntity.insert(info);
          __db.setTransactionSuccessful();
          // The span is marked OK only on this success path. On failure, the finally block
          // finishes it without a status.
          if (_childSpan != null) { _childSpan.setStatus(SpanStatus.OK); };
          return null;
        } finally {
          __db.endTransaction();
          if (_childSpan != null) { _childSpan.finish(); };
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertDataStorageInfos(final List suggests) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.MentionSuggestsDao");
        }
        __db.beginTransaction();
        try {
          // One transaction covers the whole list, so a failing row also discards the rows already
          // written in this call.
          __insertionAdapterOfMentionSuggestEntity.insert(suggests);
          __db.setTransactionSuccessful();
          if (_childSpan != null) { _childSpan.setStatus(SpanStatus.OK); };
          return null;
        } finally {
          __db.endTransaction();
          if (_childSpan != null) { _childSpan.finish(); };
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteDataStorageInfo() {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.MentionSuggestsDao");
        }
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it returns to its slot even when execution or commit fails.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataStorageInfo.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_childSpan != null) { _childSpan.setStatus(SpanStatus.OK); };
            return null;
          } finally {
            __db.endTransaction();
            if (_childSpan != null) { _childSpan.finish(); };
          }
        } finally {
          __preparedStmtOfDeleteDataStorageInfo.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeDataStorageInfos() {
    // LIMIT 200 with no ORDER BY caps the list at 200 rows, and SQL leaves which rows come back,
    // and in what order, unspecified. An empty table yields an empty list.
    final String _sql = "SELECT * FROM MentionSuggestEntity LIMIT 200";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<MentionSuggestEntity>>() {
      @Override
      public List<MentionSuggestEntity> call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.MentionSuggestsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userLogin");
          final int _cursorIndexOfUserName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
          final int _cursorIndexOfUserLocation = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userLocation");
          final int _cursorIndexOfIsFollower = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFollower");
          final int _cursorIndexOfIsFollowing = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isFollowing");
          final int _cursorIndexOfChildren = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfDeadChildren = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deadChildren");
          final int _cursorIndexOfRelations = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relations");
          final int _cursorIndexOfIsMombassador = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isMombassador");
          final int _cursorIndexOfIsNewbie = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isNewbie");
          final int _cursorIndexOfSpecialStatusLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "specialStatusLabel");
          final int _cursorIndexOfUserNote = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userNote");
          final int _cursorIndexOfPregnancy = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy");
          final int _cursorIndexOfFetusesCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fetusesCount");
          final List<MentionSuggestEntity> _result = new ArrayList<MentionSuggestEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MentionSuggestEntity _item;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUserLogin;
            // Nullable text columns are checked with isNull and mapped to Java null explicitly,
            // mirroring the bindNull branches of the insert.
            if (_cursor.isNull(_cursorIndexOfUserLogin)) {
              _tmpUserLogin = null;
            } else {
              _tmpUserLogin = _cursor.getString(_cursorIndexOfUserLogin);
            }
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final Image _tmpUserAvatar;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUserAvatar)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUserAvatar);
            }
            // The stored JSON, or null when the column is SQL NULL, is handed to imageFromJson to
            // rebuild the avatar.
            _tmpUserAvatar = SerializationUtil.imageFromJson(_tmp);
            final String _tmpUserLocation;
            if (_cursor.isNull(_cursorIndexOfUserLocation)) {
              _tmpUserLocation = null;
            } else {
              _tmpUserLocation = _cursor.getString(_cursorIndexOfUserLocation);
            }
            final boolean _tmpIsFollower;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollower);
            // Any non-zero stored integer reads back as true; the insert path itself only writes 0
            // or 1.
            _tmpIsFollower = _tmp_1 != 0;
            final boolean _tmpIsFollowing;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFollowing);
            _tmpIsFollowing = _tmp_2 != 0;
            final List _tmpChildren;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfChildren)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfChildren);
            }
            // children and deadChildren share childListFromJson, while relations below is parsed
            // with integerListFromJson.
            _tmpChildren = SerializationUtil.childListFromJson(_tmp_3);
            final List _tmpDeadChildren;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDeadChildren)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfDeadChildren);
            }
            _tmpDeadChildren = SerializationUtil.childListFromJson(_tmp_4);
            final List _tmpRelations;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfRelations)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfRelations);
            }
            _tmpRelations = SerializationUtil.integerListFromJson(_tmp_5);
            final boolean _tmpIsMombassador;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsMombassador);
            _tmpIsMombassador = _tmp_6 != 0;
            final boolean _tmpIsNewbie;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsNewbie);
            _tmpIsNewbie = _tmp_7 != 0;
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
            final int _tmpPregnancy;
            // Read with getInt to match the int parameters the entity constructor takes here.
            _tmpPregnancy = _cursor.getInt(_cursorIndexOfPregnancy);
            final int _tmpFetusesCount;
            _tmpFetusesCount = _cursor.getInt(_cursorIndexOfFetusesCount);
            // Constructor arguments follow the same order as the 17 INSERT columns.
            _item = new MentionSuggestEntity(_tmpTimestamp,_tmpUserId,_tmpUserLogin,_tmpUserName,_tmpUserAvatar,_tmpUserLocation,_tmpIsFollower,_tmpIsFollowing,_tmpChildren,_tmpDeadChildren,_tmpRelations,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpPregnancy,_tmpFetusesCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_childSpan != null) { _childSpan.finish(); }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
