/*
 * Stores and reads per-channel search settings and a history of search requests through Room. The
 * constructor builds three insert-or-replace adapters and two shared delete statements over one
 * database. Each public method wraps one of those, or a SELECT bound when the method is called, in
 * a Callable handed to RxJava. When a Sentry span is active on the running thread, each callable
 * opens a child span, then runs its write inside a transaction or its read through a cursor. It
 * finishes the span in a finally block. Reads map each cursor row back into an entity, turning SQL
 * NULL into null and the stored integer flag into a boolean.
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

import com.dorriren.preggie.data.model.room.entity.SearchParamsPostEntity;
import com.dorriren.preggie.data.model.room.entity.SearchParamsUserEntity;
import com.dorriren.preggie.data.model.room.entity.SearchRequestEntity;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the search tables. Every write returns a deferred io.reactivex.rxjava3.core.Completable built from a Callable, and
 * every read returns a androidx.room.rxjava3.RxRoom result built from a Callable. No SQL runs until that result is
 * executed, and the work happens on whatever thread executes it.
 */
public final class SearchDaoImpl implements SearchRequestDao {
    /**
     * The single database that every adapter, shared statement, transaction and query in this
     * class is bound to.
     */
    private final RoomDatabase db;

    /**
     * Writes SearchParamsPostEntity rows. Because the SQL is INSERT OR REPLACE, a row that
     * collides on a primary or unique key replaces the old row instead of failing.
     */
    private final EntityInsertionAdapter postParamsInserter;

    /**
     * Writes SearchParamsUserEntity rows with the same replace-on-conflict rule as
     * postParamsInserter, over eight columns instead of eleven.
     */
    private final EntityInsertionAdapter userParamsInserter;

    /**
     * Writes search-request history rows (id, body, channelId, time) and replaces any row that
     * conflicts on a key.
     */
    private final EntityInsertionAdapter requestInserter;

    /**
     * Reusable delete that removes a channel's history rows whose time is strictly below a cutoff.
     */
    private final SharedSQLiteStatement deleteOlderAdapter;

    /**
     * Reusable delete that removes a channel's history rows whose body equals a given string.
     */
    private final SharedSQLiteStatement deleteByBodyAdapter;

    /**
     * Builds every write helper once against the given database so the callables below can reuse
     * them. The column lists and bind indexes fixed here must stay in step with each other.
     */
    public SearchDaoImpl(RoomDatabase database) {
        db = database;
        postParamsInserter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // The order of this column list fixes the 1-based indexes in bindPostParams:
                // channelId is 1, periodFilter 2, cityId 3, and so on up to searchArea 11. Adding
                // a column means changing the list, the placeholder count and every index after
                // the new column.
                return "INSERT OR REPLACE INTO `SearchParamsPostEntity` (`channelId`,`periodFilter`,`cityId`,`regionId`,`countryCode`,`cityName`,`regionName`,`countryName`,`isEverywhere`,`sortType`,`searchArea`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }
            @Override
            protected void bind(SupportSQLiteStatement statement, Object o){
                // Room hands the entity over untyped. Passing anything other than a
                // SearchParamsPostEntity to this adapter fails here with a ClassCastException.
                bindPostParams(statement,(SearchParamsPostEntity) o);
            }

            // Binds each field to its placeholder. Nullable fields get bindNull, because
            // bindString and bindLong are not given null. channelId is bound without a check, so
            // it must be non-null.
            protected void bindPostParams(final androidx.sqlite.db.SupportSQLiteStatement stmt,
                                         final com.dorriren.preggie.data.model.room.entity.SearchParamsPostEntity value) {
                stmt.bindString(1, value.getChannelId());
                if (value.getPeriodFilter() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPeriodFilter());
                }
                if (value.getCityId() == null) {
                    stmt.bindNull(3);
                } else {
                    // The boxed id is unboxed and widened to long for SQLite's integer storage.
                    // The null check above keeps the unboxing from throwing.
                    stmt.bindLong(3, value.getCityId());
                }
                if (value.getRegionId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getRegionId());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCountryCode());
                }
                if (value.getCityName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getCityName());
                }
                if (value.getRegionName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRegionName());
                }
                if (value.getCountryName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCountryName());
                }
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
                // loadUserParams reads any non-zero value back as true.
                _tmp = value.isEverywhere() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                if (value.getSortType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSortType());
                }
                if (value.getSearchArea() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSearchArea());
                }
            }};
        userParamsInserter = new EntityInsertionAdapter(database) {

            @Override
            protected String createQuery() {
                // Same ordering rule as the post table: channelId binds to 1 and isEverywhere to
                // 8. This table has no periodFilter, sortType or searchArea column.
                return "INSERT OR REPLACE INTO `SearchParamsUserEntity` (`channelId`,`cityId`,`regionId`,`countryCode`,`cityName`,`regionName`,`countryName`,`isEverywhere`) VALUES (?,?,?,?,?,?,?,?)";
            }
            @Override
            protected void bind(SupportSQLiteStatement statement, Object o){
                bindUserParams(statement,(SearchParamsUserEntity) o);
            }
            protected void bindUserParams(final SupportSQLiteStatement stmt,
                                         final SearchParamsUserEntity value) {
                // channelId is bound without a null check, unlike the other text fields, so
                // callers must supply it.
                stmt.bindString(1, value.getChannelId());
                if (value.getCityId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getCityId());
                }
                if (value.getRegionId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getRegionId());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCountryCode());
                }
                if (value.getCityName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCityName());
                }
                if (value.getRegionName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getRegionName());
                }
                if (value.getCountryName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCountryName());
                }
                final int _tmp;
                _tmp = value.isEverywhere() ? 1 : 0;
                // The flag is stored as 1 or 0 and read back in loadSearchRequest as non-zero
                // means true.
                stmt.bindLong(8, _tmp);
            }
        };
        requestInserter = new EntityInsertionAdapter(database) {

            @Override
            protected String createQuery() {
                // The bind order is id 1, body 2, channelId 3, time 4.
                return "INSERT OR REPLACE INTO `SearchRequestEntity` (`id`,`body`,`channelId`,`time`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object o) {
                bindRequest(statement, (SearchRequestEntity) o);
            }
            protected void bindRequest(final SupportSQLiteStatement stmt,
                              final com.dorriren.preggie.data.model.room.entity.SearchRequestEntity value) {
                // All three strings are bound without null checks, so id, body and channelId must
                // be non-null. time is a primitive long and is always bound.
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getBody());
                stmt.bindString(3, value.getChannelId());
                stmt.bindLong(4, value.getTime());
            }
        };
        deleteByBodyAdapter = new SharedSQLiteStatement(database){

            @Override
            public String createQuery() {
                // Both conditions must hold. With channelId "a" and body "x", a row of channel "b"
                // whose body is "x" survives.
                return "DELETE FROM SearchRequestEntity WHERE channelId = ? AND body = ?";
            }
        };
        deleteOlderAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The comparison is strict. With a cutoff of 1000, a row stamped 999 is deleted
                // and a row stamped 1000 stays.
                return "DELETE FROM SearchRequestEntity WHERE channelId = ? AND time < ?";
            }
        };
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public io.reactivex.rxjava3.core.Completable insertPostParams(final SearchParamsPostEntity params) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Sentry.getSpan returns the span active in the current scope. With none, no child
                // span is created and every later span step is skipped by the null checks.
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                // The single insert runs inside a transaction. endTransaction commits only if
                // setTransactionSuccessful was reached before it.
                db.beginTransaction();
                try {
                    postParamsInserter.insert(params);
                    // OK is set only on the success path. After a failure, the span is finished
                    // without a status.
                    db.setTransactionSuccessful();
                    if(_sentry_tx != null) {
                        _sentry_tx.setStatus(SpanStatus.OK);
                    }
                    return null;
                } finally {
                    // This runs on both paths. The span finishes after the transaction ends, so
                    // its duration includes the commit or rollback.
                    db.endTransaction();
                    if(_sentry_tx != null) {
                        _sentry_tx.finish();
                    }
                }
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable insertUserParams(final SearchParamsUserEntity params) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                db.beginTransaction();
                try {
                    userParamsInserter.insert(params);
                    db.setTransactionSuccessful();
                    if(_sentry_tx != null) {
                        _sentry_tx.setStatus(SpanStatus.OK);
                    }
                    return null;
                } finally {
                    db.endTransaction();
                    if(_sentry_tx != null) {
                        _sentry_tx.finish();
                    }
                }
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable insertSearchRequest(final SearchRequestEntity params) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                db.beginTransaction();
                try {
                    requestInserter.insert(params);
                    db.setTransactionSuccessful();
                    if(_sentry_tx != null) {
                        _sentry_tx.setStatus(SpanStatus.OK);
                    }
                    return null;
                } finally {
                    db.endTransaction();
                    if(_sentry_tx != null) {
                        _sentry_tx.finish();
                    }
                }
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Single loadSearchRequestsByPage(final String channelId, final int limit) {
        final String _sql = "SELECT * FROM SearchRequestEntity WHERE channelId = ? ORDER BY time DESC LIMIT ?";
        // The query object comes from Room's shared pool, sized for two arguments. The same bound
        // object serves every subscription of this Single until finalize releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, channelId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, limit);
        return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<SearchRequestEntity>>() {
            @Override
            public List<SearchRequestEntity> call() {
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                // The read opens no transaction and is not cancellable. The cursor must be closed,
                // which the finally block below does.
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Columns are looked up by name once, before the loop, so the column order of
                    // SELECT * does not matter. A missing column throws IllegalArgumentException.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    // The list is presized to the cursor's row count, so it holds exactly the rows
                    // the query returned.
                    final List<SearchRequestEntity> _result = new ArrayList<SearchRequestEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SearchRequestEntity _item;
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpBody;
                        _tmpBody = _cursor.getString(_cursorIndexOfBody);
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        _item = new SearchRequestEntity(_tmpId,_tmpBody,_tmpChannelId,_tmpTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when mapping throws. Read spans are finished
                    // without an OK status.
                    _cursor.close();
                    if (_sentry_tx != null) {
                        _sentry_tx.finish();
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
    public io.reactivex.rxjava3.core.Completable deleteSearchRequestsOlderThan(final String channelId, final long time) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                // acquire hands out the shared prepared statement. The outer finally must release
                // it, or later calls cannot reuse it.
                final SupportSQLiteStatement _stmt = deleteOlderAdapter.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, channelId);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, time);
                // The inner try closes the transaction and span. The outer try guarantees the
                // statement is released even if beginTransaction throws.
                try {
                    db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        if (_sentry_tx != null) {
                            _sentry_tx.setStatus(SpanStatus.OK);
                        }
                        return null;
                    } finally {
                        db.endTransaction();
                        if (_sentry_tx != null) {
                            _sentry_tx.finish();
                        }
                    }
                } finally {
                    deleteOlderAdapter.release(_stmt);
                }
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable deleteByKeys(final String channelId, final String body) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                final SupportSQLiteStatement _stmt = deleteByBodyAdapter.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, channelId);
                _argIndex = 2;
                _stmt.bindString(_argIndex, body);
                try {
                    db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        if (_sentry_tx != null) {
                            _sentry_tx.setStatus(SpanStatus.OK);
                        }
                        return null;
                    } finally {
                        db.endTransaction();
                        if (_sentry_tx != null) {
                            _sentry_tx.finish();
                        }
                    }
                } finally {
                    deleteByBodyAdapter.release(_stmt);
                }
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Single loadSearchRequest(final String channelId) {
        final String _sql = "SELECT * FROM SearchParamsUserEntity WHERE channelId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, channelId);
        return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<SearchParamsUserEntity>>() {
            @Override
            public List<SearchParamsUserEntity> call() {
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
                    final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
                    final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                    final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
                    final int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
                    final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
                    final int _cursorIndexOfIsEverywhere = CursorUtil.getColumnIndexOrThrow(_cursor, "isEverywhere");
                    final List<SearchParamsUserEntity> _result = new ArrayList<SearchParamsUserEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SearchParamsUserEntity _item;
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final Integer _tmpCityId;
                        // getInt on a NULL column does not give null, so isNull decides first
                        // between a null Integer and a stored value. The same check repeats for
                        // each nullable column below.
                        if (_cursor.isNull(_cursorIndexOfCityId)) {
                            _tmpCityId = null;
                        } else {
                            _tmpCityId = _cursor.getInt(_cursorIndexOfCityId);
                        }
                        final Integer _tmpRegionId;
                        if (_cursor.isNull(_cursorIndexOfRegionId)) {
                            _tmpRegionId = null;
                        } else {
                            _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                        }
                        final String _tmpCountryCode;
                        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                            _tmpCountryCode = null;
                        } else {
                            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                        }
                        final String _tmpCityName;
                        if (_cursor.isNull(_cursorIndexOfCityName)) {
                            _tmpCityName = null;
                        } else {
                            _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                        }
                        final String _tmpRegionName;
                        if (_cursor.isNull(_cursorIndexOfRegionName)) {
                            _tmpRegionName = null;
                        } else {
                            _tmpRegionName = _cursor.getString(_cursorIndexOfRegionName);
                        }
                        final String _tmpCountryName;
                        if (_cursor.isNull(_cursorIndexOfCountryName)) {
                            _tmpCountryName = null;
                        } else {
                            _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                        }
                        final boolean _tmpIsEverywhere;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsEverywhere);
                        // Any non-zero value becomes true. A stored 1 gives true and a stored 0
                        // gives false.
                        _tmpIsEverywhere = _tmp != 0;
                        // The argument order must match the entity constructor: channelId, cityId,
                        // regionId, countryCode, cityName, regionName, countryName, isEverywhere.
                        _item = new SearchParamsUserEntity(_tmpChannelId,_tmpCityId,_tmpRegionId,_tmpCountryCode,_tmpCityName,_tmpRegionName,_tmpCountryName,_tmpIsEverywhere);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    if (_sentry_tx != null) {
                        _sentry_tx.finish();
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
    public io.reactivex.rxjava3.core.Single loadUserParams(final String channelId) {
        final String _sql = "SELECT * FROM SearchParamsPostEntity WHERE channelId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, channelId);
        return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<SearchParamsPostEntity>>() {
            @Override
            public List<SearchParamsPostEntity> call() {
                final ISpan parent = Sentry.getSpan();
                final ISpan _sentry_tx;
                if (parent != null) {
                    _sentry_tx = parent.startChild("db.sql.room",
                            "com.dorriren.preggie.data.room.dao.SearchDao");
                } else {
                    _sentry_tx = null;
                }
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfPeriodFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "periodFilter");
                    final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
                    final int _cursorIndexOfRegionId = CursorUtil.getColumnIndexOrThrow(_cursor, "regionId");
                    final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                    final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
                    final int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
                    final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
                    final int _cursorIndexOfIsEverywhere = CursorUtil.getColumnIndexOrThrow(_cursor, "isEverywhere");
                    final int _cursorIndexOfSortType = CursorUtil.getColumnIndexOrThrow(_cursor, "sortType");
                    final int _cursorIndexOfSearchArea = CursorUtil.getColumnIndexOrThrow(_cursor, "searchArea");
                    final List<SearchParamsPostEntity> _result = new ArrayList<SearchParamsPostEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SearchParamsPostEntity _item;
                        final String _tmpChannelId;
                        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        final String _tmpPeriodFilter;
                        if (_cursor.isNull(_cursorIndexOfPeriodFilter)) {
                            _tmpPeriodFilter = null;
                        } else {
                            _tmpPeriodFilter = _cursor.getString(_cursorIndexOfPeriodFilter);
                        }
                        final Integer _tmpCityId;
                        if (_cursor.isNull(_cursorIndexOfCityId)) {
                            _tmpCityId = null;
                        } else {
                            _tmpCityId = _cursor.getInt(_cursorIndexOfCityId);
                        }
                        final Integer _tmpRegionId;
                        if (_cursor.isNull(_cursorIndexOfRegionId)) {
                            _tmpRegionId = null;
                        } else {
                            _tmpRegionId = _cursor.getInt(_cursorIndexOfRegionId);
                        }
                        final String _tmpCountryCode;
                        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                            _tmpCountryCode = null;
                        } else {
                            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                        }
                        final String _tmpCityName;
                        if (_cursor.isNull(_cursorIndexOfCityName)) {
                            _tmpCityName = null;
                        } else {
                            _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                        }
                        final String _tmpRegionName;
                        if (_cursor.isNull(_cursorIndexOfRegionName)) {
                            _tmpRegionName = null;
                        } else {
                            _tmpRegionName = _cursor.getString(_cursorIndexOfRegionName);
                        }
                        final String _tmpCountryName;
                        if (_cursor.isNull(_cursorIndexOfCountryName)) {
                            _tmpCountryName = null;
                        } else {
                            _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                        }
                        final boolean _tmpIsEverywhere;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsEverywhere);
                        // The stored flag maps back to a boolean the same way it was written in
                        // bindPostParams: 1 is true and 0 is false.
                        _tmpIsEverywhere = _tmp != 0;
                        final String _tmpSortType;
                        if (_cursor.isNull(_cursorIndexOfSortType)) {
                            _tmpSortType = null;
                        } else {
                            _tmpSortType = _cursor.getString(_cursorIndexOfSortType);
                        }
                        final String _tmpSearchArea;
                        if (_cursor.isNull(_cursorIndexOfSearchArea)) {
                            _tmpSearchArea = null;
                        } else {
                            _tmpSearchArea = _cursor.getString(_cursorIndexOfSearchArea);
                        }
                        // The argument order must match the entity constructor, which has
                        // periodFilter second and sortType and searchArea last.
                        _item = new SearchParamsPostEntity(_tmpChannelId,_tmpPeriodFilter,_tmpCityId,_tmpRegionId,_tmpCountryCode,_tmpCityName,_tmpRegionName,_tmpCountryName,_tmpIsEverywhere,_tmpSortType,_tmpSearchArea);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    if (_sentry_tx != null) {
                        _sentry_tx.finish();
                    }
                }
            }

            @Override
            protected void finalize() {
                // As in the other reads, the pooled query is returned only when the callable is
                // collected.
                _statement.release();
            }
        });
    }
}
