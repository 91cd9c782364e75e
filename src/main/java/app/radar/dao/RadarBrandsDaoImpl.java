/*
 * Keeps a brand cache in two tables: BrandEntity holds each brand's deeplink and avatar, and
 * RadarBrandEntity links a brand deeplink to a cache time in milliseconds and a group id. Writers
 * upsert into either table. Three shared statements delete all links, links older than a cutoff,
 * or brands whose only links are older than that cutoff. getBrandsByGroup returns a Flowable that
 * reruns its query whenever either table changes. Each callable traces itself with a Sentry child
 * span when a parent span exists, and each write runs in a transaction.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.dorriren.preggie.data.model.room.entity.radar.BrandEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarBrandEntity;

import io.sentry.SpanStatus;
import io.sentry.Sentry;
import io.sentry.ISpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class RadarBrandsDaoImpl extends RadarBrandsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BrandEntity> __insertionAdapterOfBrandEntity;

  private final EntityInsertionAdapter<RadarBrandEntity> __insertionAdapterOfRadarBrandEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRadarBrands;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStaleRadarBrands;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOrphanedBrands;

  public RadarBrandsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // Upserts brands; a brand colliding on a key or unique column is replaced rather than
    // rejected.
    this.__insertionAdapterOfBrandEntity = new EntityInsertionAdapter<BrandEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `BrandEntity` (`deeplink`,`avatar`) VALUES (?,?)";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, BrandEntity value) {
        bindBrandEntity(stmt, value);
      }

      protected void bindBrandEntity(androidx.sqlite.db.SupportSQLiteStatement stmt, BrandEntity value) {
        // deeplink has no null branch and must be non-null; only avatar may be SQL NULL.
        stmt.bindString(1, value.deeplink);
        if (value.avatar == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.avatar);
        }
      }
    };
    // Upserts brand-to-group links with their cache time, replacing any colliding row.
    this.__insertionAdapterOfRadarBrandEntity = new EntityInsertionAdapter<RadarBrandEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RadarBrandEntity` (`brand_deeplink`,`cache_time_in_millis`,`group_brands_id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, RadarBrandEntity value) {
        bindRadarBrandEntity(stmt, value);
      }

      protected void bindRadarBrandEntity(androidx.sqlite.db.SupportSQLiteStatement stmt,
          RadarBrandEntity value) {
        stmt.bindString(1, value.brandDeeplink);
        stmt.bindLong(2, value.cacheTimeInMillis);
        // A null group id is stored as SQL NULL, and such a row can never match the group equality
        // in getBrandsByGroup.
        if (value.groupBrandsId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupBrandsId);
        }
      }
    };
    this.__preparedStmtOfDeleteAllRadarBrands = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM RadarBrandEntity";
      }
    };
    this.__preparedStmtOfDeleteStaleRadarBrands = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict: with a cutoff of 1000, a row cached at 999 is deleted and a
        // row cached at 1000 is kept.
        return "DELETE FROM RadarBrandEntity WHERE cache_time_in_millis < ?";
      }
    };
    this.__preparedStmtOfDeleteOrphanedBrands = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes a brand only when some link to it is older than the cutoff and no link to it is
        // at or after the cutoff. Example with cutoff 1000: brand A linked at 500 and 1500 stays,
        // B linked only at 500 is removed, and C with no links at all stays, because it is in
        // neither subquery.
        return "DELETE FROM BrandEntity WHERE deeplink IN (SELECT brand_deeplink FROM RadarBrandEntity WHERE cache_time_in_millis < ?) AND deeplink NOT IN (SELECT brand_deeplink FROM RadarBrandEntity WHERE cache_time_in_millis >= ?)";
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteAllRadarBrands() {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarBrandsDao");
        }
        // The statement is released in the outer finally so the shared slot is freed even when the
        // delete or the commit fails.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRadarBrands.acquire();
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
          __preparedStmtOfDeleteAllRadarBrands.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteStaleRadarBrands(final long olderThan) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarBrandsDao");
        }
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStaleRadarBrands.acquire();
        // The cutoff is bound before the transaction starts, and a fresh value is bound on every
        // subscription.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, olderThan);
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
          __preparedStmtOfDeleteStaleRadarBrands.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteOrphanedBrands(final long olderThan) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarBrandsDao");
        }
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOrphanedBrands.acquire();
        int _argIndex = 1;
        // The same cutoff fills both placeholders, so "older" and "still current" split exactly at
        // one instant.
        _stmt.bindLong(_argIndex, olderThan);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, olderThan);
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
          __preparedStmtOfDeleteOrphanedBrands.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertBrands(final List<BrandEntity> brands) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarBrandsDao");
        }
        // All brands in the list commit together; a failure rolls back the ones already written.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBrandEntity.insert(brands);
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
  public io.reactivex.rxjava3.core.Completable insertRadarBrands(final List<RadarBrandEntity> radarBrands) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarBrandsDao");
        }
        __db.beginTransaction();
        try {
          __insertionAdapterOfRadarBrandEntity.insert(radarBrands);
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
  public io.reactivex.rxjava3.core.Flowable getBrandsByGroup(final long olderThan) {
    // The innermost query finds the newest cache time strictly after the cutoff, the next one
    // takes that row's group id, and the outer filter keeps brands with any link in that group,
    // whatever that link's age. If several rows share that newest time, SQLite uses the first row
    // the scalar subquery yields. Example with cutoff 100 and links (A,150,g1), (B,120,g1),
    // (C,200,g2): the newest time is 200, so the group is g2 and only C is returned. With no link
    // after the cutoff, MAX is NULL, nothing matches and the list is empty.
    final String _sql = "SELECT BrandEntity.* FROM BrandEntity LEFT JOIN RadarBrandEntity ON deeplink = brand_deeplink WHERE deeplink IN (   SELECT brand_deeplink    FROM RadarBrandEntity    WHERE  group_brands_id = (       SELECT group_brands_id FROM RadarBrandEntity WHERE cache_time_in_millis = (           SELECT MAX(cache_time_in_millis) FROM RadarBrandEntity                WHERE cache_time_in_millis > ?       )   )) ORDER BY cache_time_in_millis ASC";
    // The cutoff is bound once here, so every emission of the Flowable reuses the same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, olderThan);
    // createFlowable observes both named tables and reruns the callable after each write to either
    // one, emitting a fresh list each time.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"BrandEntity",
        "RadarBrandEntity"}, new Callable<List<BrandEntity>>() {
      @Override
      public List<BrandEntity> call() throws Exception {
        ISpan _parentSpan = Sentry.getSpan();
        ISpan _childSpan = null;
        if (_parentSpan != null) {
          _childSpan = _parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarBrandsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeeplink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
          final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          // The LEFT JOIN yields one row for each link of a brand, in any group, so a brand linked
          // several times appears that many times, ordered by cache time ascending. Only the
          // BrandEntity columns are read.
          final List<BrandEntity> _result = new ArrayList<BrandEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BrandEntity _item;
            final String _tmpDeeplink;
            _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            _item = new BrandEntity(_tmpDeeplink,_tmpAvatar);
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
