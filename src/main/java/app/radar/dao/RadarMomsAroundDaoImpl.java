/*
 * Stores and reads the radar's nearby-user data in Room through three tables: per-user distances,
 * per-query user lists grouped by `group_moms_around_id`, and a main cache of user ids with
 * timestamps. Each write returns a lazy `Completable` that runs inside one database transaction
 * when subscribed. Each read binds its arguments once, up front, and returns either a one-shot
 * `Single` or a `Flowable` that Room re-runs whenever a table it reads changes.
 * `getRadarUsersWithDistance` joins all three tables with `UserShortEntity` and maps every row
 * into a `UserShortWithDistance`. Every database call opens a Sentry child span when a parent span
 * is active, and finishes it in a `finally` block.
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

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.radar.DistanceToMomEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMainMomsAroundCacheEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMomAroundEntity;
import com.dorriren.preggie.data.model.room.relation.UserShortWithDistance;

import app.data.converter.SerializationUtil;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

// Room DAO for the radar "moms around" tables; every operation is traced as a Sentry child span.
public final class RadarMomsAroundDaoImpl extends RadarMomsAroundDao {

    /**
     * Shared by every insertion adapter, shared statement and query below, and used for
     * transactions and change tracking.
     */
    private final RoomDatabase database;

    /**
     * Writes `DistanceToMomEntity` rows; `insert` on a list writes each element with the same
     * compiled statement.
     */
    private final EntityInsertionAdapter<DistanceToMomEntity> distanceToMomInsertionAdapter;

    /**
     * Writes `RadarMomAroundEntity` rows, including the group id that `getRadarUsersWithDistance`
     * uses to pick the latest batch.
     */
    private final EntityInsertionAdapter<RadarMomAroundEntity> radarMomAroundInsertionAdapter;

    /**
     * Writes the main cache rows that `getCachedUserIds`, `observeCachedUserIds` and the join's
     * ordering read back.
     */
    private final EntityInsertionAdapter<RadarMainMomsAroundCacheEntity> radarMainMomsAroundCacheInsertionAdapter;

    /**
     * Reusable compiled delete; it must be acquired, bound, executed and released in that order on
     * each use.
     */
    private final SharedSQLiteStatement deleteTopMomsStatement;

    private final SharedSQLiteStatement deleteExpiredMomsStatement;

    private final SharedSQLiteStatement deleteDistanceStatement;

    private final SharedSQLiteStatement deleteRadarMainCacheStatement;

    /**
     * Only builds the SQL holders; Room compiles each statement lazily on first use, so
     * construction runs no SQL.
     */
    public RadarMomsAroundDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.distanceToMomInsertionAdapter = new EntityInsertionAdapter<DistanceToMomEntity>(database) {

            @Override
            protected String createQuery() {
                // `OR REPLACE` makes a row whose key conflicts with an existing one replace it
                // instead of failing the batch.
                return "INSERT OR REPLACE INTO `DistanceToMomEntity` (`user_id`,`distance`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DistanceToMomEntity value) {
                // Bind indexes are 1-based and follow the column order of the `INSERT` text above.
                stmt.bindString(1, value.userId);
                stmt.bindLong(2, value.distance);
            }
        };
        this.radarMomAroundInsertionAdapter = new EntityInsertionAdapter<RadarMomAroundEntity>(database) {

            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `RadarMomAroundEntity` (`mom_status`,`url`,`user_id`,`cache_time_in_millis`,`group_moms_around_id`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, RadarMomAroundEntity value) {
                stmt.bindString(1, value.momStatus);
                stmt.bindString(2, value.url);
                stmt.bindString(3, value.userId);
                stmt.bindLong(4, value.cacheTimeInMillis);
                // Only the group id is checked for null, and a null group id is stored as SQL
                // `NULL`. Such a row can never satisfy the `group_moms_around_id =` test in
                // `getRadarUsersWithDistance`.
                if (value.groupMomsAroundId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.groupMomsAroundId);
                }
            }
        };
        this.radarMainMomsAroundCacheInsertionAdapter = new EntityInsertionAdapter<RadarMainMomsAroundCacheEntity>(database) {

            @Override
            protected String createQuery() {
                // A repeated `cache_user_id` replaces the earlier row when that column is the key,
                // so the latest `cache_time` wins.
                return "INSERT OR REPLACE INTO `RadarMainMomsAroundCacheEntity` (`cache_user_id`,`cache_time`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, RadarMainMomsAroundCacheEntity value) {
                stmt.bindString(1, value.userId);
                stmt.bindLong(2, value.cacheTime);
            }
        };
        this.deleteTopMomsStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Removes every row for one status/url pair, across all its groups and cache
                // times.
                final String query = "DELETE FROM RadarMomAroundEntity WHERE mom_status = ? AND url = ?";
                return query;
            }
        };
        this.deleteExpiredMomsStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Strict less-than, so a row stamped exactly at the cutoff is kept. For example, a
                // cutoff of 1000 deletes 999 but keeps 1000.
                final String query = "DELETE FROM RadarMomAroundEntity WHERE cache_time_in_millis < ?";
                return query;
            }
        };
        this.deleteDistanceStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Deletes only distance rows whose `user_id` has no matching `UserShortEntity.id`;
                // distances for users still present are kept.
                final String query = "DELETE FROM DistanceToMomEntity WHERE user_id NOT IN (SELECT id FROM UserShortEntity)";
                return query;
            }
        };
        this.deleteRadarMainCacheStatement = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // No `WHERE` clause, so this clears the whole main cache table.
                final String query = "DELETE FROM RadarMainMomsAroundCacheEntity";
                return query;
            }
        };
    }

    @Override
    public Completable insertRadarMoms(final List<RadarMomAroundEntity> moms) {
        // `fromCallable` defers the work until subscription, and each new subscription repeats the
        // insert; a thrown exception reaches the subscriber as `onError`.
        return Completable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() {
                // Parents the span to whatever span is active on the calling thread; with none
                // active, no span is created and every span call below is skipped.
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }RadarMomsAroundDaoImpl.this.database.beginTransaction();
                // The transaction makes the whole list commit together: if any row fails,
                // `endTransaction` runs without the success mark and nothing is written.
                try {
                    RadarMomsAroundDaoImpl.this.radarMomAroundInsertionAdapter.insert(moms);
                    RadarMomsAroundDaoImpl.this.database.setTransactionSuccessful();
                    // The OK status is set only after the success mark. On an exception the span
                    // is finished with no status set.
                    if (span != null) span.setStatus(SpanStatus.OK); return null;
                } finally {
                    // Commits when `setTransactionSuccessful` was reached and rolls back
                    // otherwise; it runs in `finally` so the transaction is always closed.
                    RadarMomsAroundDaoImpl.this.database.endTransaction();
                    if (span != null) span.finish();
                }
            }
        });
    }

    @Override
    public Completable insertMainMomsCache(final List<RadarMainMomsAroundCacheEntity> caches) {
        // Same deferred, transactional pattern as `insertRadarMoms`, applied to main cache rows.
        return Completable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }RadarMomsAroundDaoImpl.this.database.beginTransaction();
                try {
                    // An empty list runs no inserts but still opens and commits an empty
                    // transaction.
                    RadarMomsAroundDaoImpl.this.radarMainMomsAroundCacheInsertionAdapter.insert(caches);
                    RadarMomsAroundDaoImpl.this.database.setTransactionSuccessful();
                    if (span != null) span.setStatus(SpanStatus.OK); return null;
                } finally {
                    RadarMomsAroundDaoImpl.this.database.endTransaction();
                    if (span != null) span.finish();
                }
            }
        });
    }

    @Override
    public Completable insertDistances(final List<DistanceToMomEntity> distances) {
        // Same deferred, transactional pattern as `insertRadarMoms`, applied to distance rows.
        return Completable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }RadarMomsAroundDaoImpl.this.database.beginTransaction();
                try {
                    // Existing distances for the same user are replaced because of the adapter's
                    // `OR REPLACE`.
                    RadarMomsAroundDaoImpl.this.distanceToMomInsertionAdapter.insert(distances);
                    RadarMomsAroundDaoImpl.this.database.setTransactionSuccessful();
                    if (span != null) span.setStatus(SpanStatus.OK); return null;
                } finally {
                    RadarMomsAroundDaoImpl.this.database.endTransaction();
                    if (span != null) span.finish();
                }
            }
        });
    }

    @Override
    public Completable deleteExpiredMoms(final long timeInMillis) {
        // Deletes rows from `RadarMomAroundEntity` older than `timeInMillis`, inside a
        // transaction, when subscribed.
        return Completable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }final SupportSQLiteStatement stmt = RadarMomsAroundDaoImpl.this.deleteExpiredMomsStatement.acquire();
                // The cutoff is bound before the transaction opens; a reused statement carries no
                // bindings from earlier calls once it is rebound here.
                stmt.bindLong(1, timeInMillis);
                try {
                    RadarMomsAroundDaoImpl.this.database.beginTransaction();
                    try {
                        // The number of deleted rows is ignored; the `Completable` completes
                        // whether zero or many rows match.
                        stmt.executeUpdateDelete();
                        RadarMomsAroundDaoImpl.this.database.setTransactionSuccessful();
                        if (span != null) span.setStatus(SpanStatus.OK); return null;
                    } finally {
                        RadarMomsAroundDaoImpl.this.database.endTransaction();
                        if (span != null) span.finish();
                    }
                } finally {
                    // Release runs after the transaction has ended, handing the compiled statement
                    // back so the next acquire can reuse it.
                    RadarMomsAroundDaoImpl.this.deleteExpiredMomsStatement.release(stmt);
                }
            }
        });
    }

    @Override
    public Completable deleteTopMoms(final String momStatus, final String url) {
        // Deletes every `RadarMomAroundEntity` row matching both the status and the url, when
        // subscribed.
        return Completable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }final SupportSQLiteStatement stmt = RadarMomsAroundDaoImpl.this.deleteTopMomsStatement.acquire();
                // Index 1 is `mom_status` and index 2 is `url`, matching the order of the
                // placeholders in the `DELETE` text.
                stmt.bindString(1, momStatus);
                stmt.bindString(2, url);
                try {
                    RadarMomsAroundDaoImpl.this.database.beginTransaction();
                    try {
                        // Rows with the same status but a different url, or the other way round,
                        // are left in place.
                        stmt.executeUpdateDelete();
                        RadarMomsAroundDaoImpl.this.database.setTransactionSuccessful();
                        if (span != null) span.setStatus(SpanStatus.OK); return null;
                    } finally {
                        RadarMomsAroundDaoImpl.this.database.endTransaction();
                        if (span != null) span.finish();
                    }
                } finally {
                    // Returned to the shared statement in the outer `finally`, so it is released
                    // even when the delete throws.
                    RadarMomsAroundDaoImpl.this.deleteTopMomsStatement.release(stmt);
                }
            }
        });
    }

    @Override
    public Completable deleteAllDistances() {
        // Runs the orphan-distance delete; the statement has no placeholders, so nothing is bound.
        return Completable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }final SupportSQLiteStatement stmt = RadarMomsAroundDaoImpl.this.deleteDistanceStatement.acquire();
                try {
                    RadarMomsAroundDaoImpl.this.database.beginTransaction();
                    try {
                        // Executed inside the transaction so it sees `UserShortEntity` as it
                        // stands at that moment.
                        stmt.executeUpdateDelete();
                        RadarMomsAroundDaoImpl.this.database.setTransactionSuccessful();
                        if (span != null) span.setStatus(SpanStatus.OK); return null;
                    } finally {
                        RadarMomsAroundDaoImpl.this.database.endTransaction();
                        if (span != null) span.finish();
                    }
                } finally {
                    // Released whether or not the transaction succeeded.
                    RadarMomsAroundDaoImpl.this.deleteDistanceStatement.release(stmt);
                }
            }
        });
    }

    @Override
    public Completable deleteAllMainMomsCache() {
        // Empties the main cache table when subscribed; the `Completable` completes even when the
        // table is already empty.
        return Completable.fromCallable(new Callable<Void>() {

            @Override
            public Void call() {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }final SupportSQLiteStatement stmt = RadarMomsAroundDaoImpl.this.deleteRadarMainCacheStatement.acquire();
                try {
                    RadarMomsAroundDaoImpl.this.database.beginTransaction();
                    try {
                        // A full-table delete inside a transaction, so a concurrent reader sees
                        // either all the old rows or none.
                        stmt.executeUpdateDelete();
                        RadarMomsAroundDaoImpl.this.database.setTransactionSuccessful();
                        if (span != null) span.setStatus(SpanStatus.OK); return null;
                    } finally {
                        RadarMomsAroundDaoImpl.this.database.endTransaction();
                        if (span != null) span.finish();
                    }
                } finally {
                    RadarMomsAroundDaoImpl.this.deleteRadarMainCacheStatement.release(stmt);
                }
            }
        });
    }

    @Override
    public Single getCachedUserIds(final long cacheTime) {
        // Returns the ids whose `cache_time` is at or after `cacheTime`. For example, with rows at
        // 50 and 100, an argument of 100 yields only the second row.
        final String sql = "SELECT cache_user_id FROM RadarMainMomsAroundCacheEntity WHERE cache_time >= ?";
        // The query object comes from Room's shared pool sized for one argument. It is released
        // only in `finalize` below, so it stays bound for as long as the callable lives.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        statement.bindLong(_argIndex, cacheTime);
        // Runs the query once per subscription. The query returns a list, so no matching row gives
        // an empty list rather than an error.
        return RxRoom.createSingle(new Callable<List<String>>() {

            @Override
            public List<String> call() throws Exception {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }final Cursor _cursor = DBUtil.query(RadarMomsAroundDaoImpl.this.database, statement, false, null);
                try {
                    // Sizing the list from the cursor count avoids regrowth while reading.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    // Column 0 is `cache_user_id`, the only selected column.
                    while (_cursor.moveToNext()) {
                        final String _item;
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the span finished even when reading fails, so the
                    // connection's cursor is not leaked.
                    _cursor.close();
                    if (span != null) span.finish();
                }
            }

            // Releasing here rather than after `call` lets every subscription reuse the same bound
            // query.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Flowable observeCachedUserIds(final long cacheTime) {
        final String sql = "SELECT cache_user_id FROM RadarMainMomsAroundCacheEntity WHERE cache_time >= ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        statement.bindLong(_argIndex, cacheTime);
        // Room re-runs the callable whenever `RadarMainMomsAroundCacheEntity` is invalidated by a
        // write, so subscribers get a fresh list after each insert or delete on that table.
        return RxRoom.createFlowable(this.database, false, new String[]{ "RadarMainMomsAroundCacheEntity" }, new Callable<List<String>>() {

            @Override
            public List<String> call() throws Exception {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }final Cursor _cursor = DBUtil.query(RadarMomsAroundDaoImpl.this.database, statement, false, null);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    if (span != null) span.finish();
                }
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public Flowable getRadarUsersWithDistance(final String momStatus, final String url, final long cacheTime, final long timeInMillis) {
        // The `WHERE` keeps only users listed in `RadarMomAroundEntity` for this status and url
        // whose group equals the group of the row with the largest `cache_time_in_millis` above a
        // bound. If no row passes that bound, `MAX` is `NULL`, no equality holds, and the list is
        // empty. Rows sort by main cache time descending, so users without a fresh cache row come
        // last, then by distance ascending. For example, A (cache 200, distance 5), B (cache 100,
        // distance 1) and C (no cache row, distance 2) come out as A, B, C.
        final String sql = "SELECT UserShortEntity.*, DistanceToMomEntity.distance FROM UserShortEntity " + "LEFT JOIN DistanceToMomEntity " + "ON DistanceToMomEntity.user_id = UserShortEntity.id " + "LEFT JOIN RadarMomAroundEntity " + "ON UserShortEntity.id = RadarMomAroundEntity.user_id AND mom_status = ? AND url = ? " + "LEFT JOIN RadarMainMomsAroundCacheEntity " + "   ON UserShortEntity.id = RadarMainMomsAroundCacheEntity.cache_user_id " + "AND RadarMainMomsAroundCacheEntity.cache_time >= ? " + "WHERE id IN ( " + "  SELECT user_id " + "   FROM RadarMomAroundEntity " + "   WHERE  mom_status = ? AND url = ? AND group_moms_around_id = ( " + "      SELECT group_moms_around_id FROM RadarMomAroundEntity WHERE cache_time_in_millis = ( " + "          SELECT MAX(cache_time_in_millis) FROM RadarMomAroundEntity " + "               WHERE mom_status = ? AND url = ? AND cache_time_in_millis > ? " + "      ) " + "  )) " + "ORDER BY RadarMainMomsAroundCacheEntity.cache_time DESC, DistanceToMomEntity.distance ASC";
        // Eight placeholders: the status and the url appear three times each, and there are two
        // time bounds.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 8);
        int _argIndex = 1;
        // Arguments are bound by position, so their order must follow the `?` markers in the SQL
        // text exactly; reordering the SQL without rebinding silently changes which value each
        // condition sees.
        statement.bindString(_argIndex, momStatus);
        _argIndex = 2;
        statement.bindString(_argIndex, url);
        _argIndex = 3;
        statement.bindLong(_argIndex, timeInMillis);
        _argIndex = 4;
        statement.bindString(_argIndex, momStatus);
        _argIndex = 5;
        statement.bindString(_argIndex, url);
        _argIndex = 6;
        statement.bindString(_argIndex, momStatus);
        _argIndex = 7;
        statement.bindString(_argIndex, url);
        _argIndex = 8;
        statement.bindLong(_argIndex, cacheTime);
        // Watching all four joined tables means that a change to users, distances, radar lists or
        // the main cache re-emits the whole list.
        return RxRoom.createFlowable(this.database, false, new String[]{ "UserShortEntity", "DistanceToMomEntity", "RadarMomAroundEntity", "RadarMainMomsAroundCacheEntity" }, new Callable<List<UserShortWithDistance>>() {

            @Override
            public List<UserShortWithDistance> call() throws Exception {
                final ISpan parentSpan = Sentry.getSpan();
                final ISpan span;
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsAroundDao");
                } else {
                    span = null;
                }final Cursor _cursor = DBUtil.query(RadarMomsAroundDaoImpl.this.database, statement, false, null);
                try {
                    // Columns are looked up by name once per run. A missing column throws before
                    // any row is read, for example if `UserShortEntity` loses one.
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
                    final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
                    // An empty result set gives an empty list, which the `Flowable` still emits.
                    final List<UserShortWithDistance> _result = new ArrayList<UserShortWithDistance>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final UserShortWithDistance _item;
                        final String _tmpId;
                        // `id` is read without a null check, unlike most text columns below.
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
                        final String _tmpAvatar;
                        if (_cursor.isNull(_cursorIndexOfAvatar)) {
                            _tmpAvatar = null;
                        } else {
                            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                        }
                        final Image _tmpAvatar_1;
                        // The avatar is stored as JSON text and turned into an `Image` here; a
                        // `NULL` column passes `null` to the converter.
                        _tmpAvatar_1 = SerializationUtil.imageFromJson(_tmpAvatar);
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
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfRelations)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfRelations);
                        }
                        // List columns are JSON strings decoded by `SerializationUtil`; the raw
                        // text is read first so a `NULL` column reaches the converter as `null`.
                        _tmpRelations = SerializationUtil.integerListFromJson(_tmp);
                        final List _tmpChildren;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfChildren)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                        }
                        _tmpChildren = SerializationUtil.childListFromJson(_tmp_1);
                        final List _tmpDeadChildren;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDeadChildren)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfDeadChildren);
                        }
                        _tmpDeadChildren = SerializationUtil.childListFromJson(_tmp_2);
                        final List _tmpFamilyMembers;
                        final String _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfFamilyMembers)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getString(_cursorIndexOfFamilyMembers);
                        }
                        _tmpFamilyMembers = SerializationUtil.familyMemberListFromJson(_tmp_3);
                        final boolean _tmpIsMombassador;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsMombassador);
                        // SQLite has no boolean type, so these flags are stored as integers and
                        // any non-zero value reads as `true`.
                        _tmpIsMombassador = _tmp_4 != 0;
                        final boolean _tmpIsNewbie;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsNewbie);
                        _tmpIsNewbie = _tmp_5 != 0;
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
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfSubscriptionOnNewPosts);
                        _tmpSubscriptionOnNewPosts = _tmp_6 != 0;
                        final int _tmpPregnancy;
                        _tmpPregnancy = _cursor.getInt(_cursorIndexOfPregnancy);
                        final int _tmpPregnancyDays;
                        _tmpPregnancyDays = _cursor.getInt(_cursorIndexOfPregnancyDays);
                        final int _tmpFetuses;
                        _tmpFetuses = _cursor.getInt(_cursorIndexOfFetuses);
                        final Image _tmpPregnancyImage;
                        final String _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfPregnancyImage)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getString(_cursorIndexOfPregnancyImage);
                        }
                        _tmpPregnancyImage = SerializationUtil.imageFromJson(_tmp_7);
                        final String _tmpPregnancyLink;
                        if (_cursor.isNull(_cursorIndexOfPregnancyLink)) {
                            _tmpPregnancyLink = null;
                        } else {
                            _tmpPregnancyLink = _cursor.getString(_cursorIndexOfPregnancyLink);
                        }
                        final boolean _tmpIsPrivate;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfIsPrivate);
                        _tmpIsPrivate = _tmp_8 != 0;
                        final boolean _tmpIsWebHidden;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfIsWebHidden);
                        _tmpIsWebHidden = _tmp_9 != 0;
                        final boolean _tmpAllowMessaging;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfAllowMessaging);
                        _tmpAllowMessaging = _tmp_10 != 0;
                        final boolean _tmpAllowAddToGroup;
                        final int _tmp_11;
                        _tmp_11 = _cursor.getInt(_cursorIndexOfAllowAddToGroup);
                        _tmpAllowAddToGroup = _tmp_11 != 0;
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
                        final int _tmpDistance;
                        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
                        // Arguments follow the constructor's parameter order, not the column order
                        // of the query; adding a field means updating both the index lookup and
                        // this call.
                        _item = new UserShortWithDistance(_tmpId, _tmpName, _tmpLogin, _tmpEmail, _tmpType, _tmpAvatar_1, _tmpLocality, _tmpCountryCode, _tmpAbout, _tmpRelations, _tmpChildren, _tmpDeadChildren, _tmpFamilyMembers, _tmpIsMombassador, _tmpIsNewbie, _tmpSpecialStatusLabel, _tmpUserNote, _tmpSubscriptionOnNewPosts, _tmpPregnancy, _tmpPregnancyDays, _tmpFetuses, _tmpPregnancyImage, _tmpPregnancyLink, _tmpIsPrivate, _tmpIsWebHidden, _tmpAllowMessaging, _tmpAllowAddToGroup, _tmpThumbAvatar, _tmpInitials, _tmpDistance);
                        _result.add(_item);
                    }
                    // The list is built fresh on every run, so each emission is a new list.
                    return _result;
                } finally {
                    _cursor.close();
                    if (span != null) span.finish();
                }
            }

            // Runs only when the callable is garbage-collected, which is when the pooled query
            // goes back to Room.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    // This DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
