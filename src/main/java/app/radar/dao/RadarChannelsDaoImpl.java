/*
 * Implements RadarChannelsDao on Room. The constructor builds three INSERT OR REPLACE adapters and
 * five shared statements once, and every call reuses them. Each write wraps a Callable in
 * Completable.fromCallable, so the SQL runs only on subscription. It opens a Sentry child span
 * when a span is active, runs inside a transaction, and releases any acquired shared statement in
 * a finally block. observeRadarChannels returns a Flowable that RxRoom re-queries whenever one of
 * its three tables changes. getChannelById queries synchronously on the caller's thread.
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

import app.data.converter.SerializationUtil;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.ChannelEntity;
import com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenChannelEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarChannelEntity;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RadarChannelsDaoImpl extends RadarChannelsDao {
    private final RoomDatabase database;
    /**
     * Each adapter compiles its INSERT once and binds one entity per row. A row conflicting with
     * an existing unique key is replaced rather than failing.
     */
    private final EntityInsertionAdapter channelInsertionAdapter;
    private final EntityInsertionAdapter radarChannelInsertionAdapter;
    private final EntityInsertionAdapter lastTimeOpenInsertionAdapter;
    /**
     * A SharedSQLiteStatement hands out one compiled statement through acquire/release. Every
     * method that acquires one must release it in a finally block, so the next caller can reuse
     * it.
     */
    private final SharedSQLiteStatement deleteRadarChannelsStatement;
    private final SharedSQLiteStatement deleteRadarChannelsOlderThanStatement;
    private final SharedSQLiteStatement deleteStaleChannelsStatement;
    private final SharedSQLiteStatement deleteOrphanLastTimeOpenStatement;
    private final SharedSQLiteStatement updateMembershipStatement;

    /**
     * Returns the immutable empty list from Collections. Adding to it throws
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    public RadarChannelsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.channelInsertionAdapter = new EntityInsertionAdapter<ChannelEntity>(database) {
            @Override
            protected String createQuery() {
                // Column order here fixes bind indices 1 to 7 in bind below.
                return "INSERT OR REPLACE INTO `ChannelEntity` (`id`,`title`,`color`,`description`,`cover`,`avatar`,`membership`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ChannelEntity entity) {
                // id is the only column bound without a null branch, so every ChannelEntity
                // written must carry an id.
                statement.bindString(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getColor() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getColor());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDescription());
                }
                // Image and list fields are stored as JSON text. When toJsonOrNull returns null,
                // the column becomes SQL NULL, which the read paths turn back into null through
                // imageFromJson and integerListFromJson.
                String fromCover = SerializationUtil.toJsonOrNull(entity.getCover());
                if (fromCover == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, fromCover);
                }
                String colorToJson = SerializationUtil.toJsonOrNull(entity.getAvatar());
                if (colorToJson == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, colorToJson);
                }
                // updateMembership writes this column with the same serializer, so both write
                // paths store the same text form.
                String integerListToJson = SerializationUtil.toJsonOrNull(entity.getMembership());
                if (integerListToJson == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, integerListToJson);
                }
            }
        };
        this.radarChannelInsertionAdapter = new EntityInsertionAdapter<RadarChannelEntity>(database) {
            @Override
            protected String createQuery() {
                // Each row ties one channel_id to a (mom_status, url) key, the time the list was
                // cached, and a group id that observeRadarChannels uses to pick the newest batch.
                return "INSERT OR REPLACE INTO `RadarChannelEntity` (`mom_status`,`url`,`channel_id`,`cache_time_in_millis`,`group_channels_id`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, RadarChannelEntity entity) {
                // The three key strings get no null branch, while group_channels_id may be NULL. A
                // NULL group never satisfies the group_channels_id = comparison in
                // observeRadarChannels, so such rows are never returned there.
                statement.bindString(1, entity.momStatus);
                statement.bindString(2, entity.url);
                statement.bindString(3, entity.channelId);
                statement.bindLong(4, entity.cacheTimeInMillis);
                String groupChannelsId = entity.groupChannelsId;
                if (groupChannelsId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, groupChannelsId);
                }
            }
        };
        this.lastTimeOpenInsertionAdapter = new EntityInsertionAdapter<LastTimeOpenChannelEntity>(database) {
            @Override
            protected String createQuery() {
                // last_time_open is the key that observeRadarChannels sorts by, most recent first.
                return "INSERT OR REPLACE INTO `LastTimeOpenChannelEntity` (`last_time_open_channel_id`,`last_time_open`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LastTimeOpenChannelEntity entity) {
                statement.bindString(1, entity.lastTimeOpenChannelId);
                statement.bindLong(2, entity.lastTimeOpenInMillis);
            }
        };
        this.deleteRadarChannelsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every link row for one key, whatever its cache time.
                return "DELETE FROM RadarChannelEntity WHERE mom_status = ? AND url = ?";
            }
        };
        this.deleteRadarChannelsOlderThanStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The comparison is strict. With a cutoff of 1000, a row cached at 999 is deleted
                // and one cached at exactly 1000 is kept.
                return "DELETE FROM RadarChannelEntity WHERE cache_time_in_millis < ?";
            }
        };
        this.deleteStaleChannelsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // A channel is deleted only if it has a radar row older than the cutoff, has no
                // radar row at or after it, and is not listed as CHANNELS_MY or CHANNELS_ALL in
                // RadarAllItemsEntity at or after it. With a cutoff of 1000, a channel with rows
                // at 500 and 1500 stays, and one with only a row at 500 goes. A channel with no
                // radar rows at all is never deleted here.
                return "DELETE FROM ChannelEntity WHERE id IN (SELECT channel_id FROM RadarChannelEntity WHERE cache_time_in_millis < ?) AND id NOT IN (SELECT channel_id FROM RadarChannelEntity WHERE cache_time_in_millis >= ?)AND id NOT IN (SELECT id FROM RadarAllItemsEntity WHERE (type = 'CHANNELS_MY' OR type = 'CHANNELS_ALL') AND time >= ?)";
            }
        };
        this.deleteOrphanLastTimeOpenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes last-open rows whose channel no longer exists. Run it after channel
                // deletions so their timestamps go too. If ChannelEntity is empty, every row is
                // removed.
                return "DELETE FROM LastTimeOpenChannelEntity WHERE last_time_open_channel_id NOT IN (SELECT id FROM ChannelEntity)";
            }
        };
        this.updateMembershipStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only the membership column changes. An unknown id matches zero rows and raises
                // no error.
                return "UPDATE ChannelEntity SET membership = ? WHERE id = ?";
            }
        };
    }

    @Override
    public io.reactivex.rxjava3.core.Completable deleteStaleChannels(final long cacheTimeInMillis) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Sentry.getSpan returns null when no transaction is active, and then no child
                // span is recorded.
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                // The statement is acquired and bound outside the try, and the outer finally hands
                // it back to the shared statement.
                SupportSQLiteStatement stmt = RadarChannelsDaoImpl.this.deleteStaleChannelsStatement.acquire();
                // All three placeholders take the same cutoff: older radar rows, newer radar rows,
                // and recent all-items rows.
                stmt.bindLong(1, cacheTimeInMillis);
                stmt.bindLong(2, cacheTimeInMillis);
                stmt.bindLong(3, cacheTimeInMillis);
                try {
                    // setTransactionSuccessful is reached only if the delete returns normally. If
                    // it throws, endTransaction rolls back, the span finishes without an OK
                    // status, and the Completable signals the error.
                    RadarChannelsDaoImpl.this.database.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                        if (child != null) {
                            child.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        RadarChannelsDaoImpl.this.database.endTransaction();
                        if (child != null) {
                            child.finish();
                        }
                    }
                } finally {
                    RadarChannelsDaoImpl.this.deleteStaleChannelsStatement.release(stmt);
                }
                return null;
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable deleteOrphanLastTimeOpen() {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                SupportSQLiteStatement stmt = RadarChannelsDaoImpl.this.deleteOrphanLastTimeOpenStatement.acquire();
                try {
                    RadarChannelsDaoImpl.this.database.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                        if (child != null) {
                            child.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        RadarChannelsDaoImpl.this.database.endTransaction();
                        if (child != null) {
                            child.finish();
                        }
                    }
                } finally {
                    RadarChannelsDaoImpl.this.deleteOrphanLastTimeOpenStatement.release(stmt);
                }
                return null;
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable deleteRadarChannelsOlderThan(final long cacheTimeInMillis) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                SupportSQLiteStatement stmt = RadarChannelsDaoImpl.this.deleteRadarChannelsOlderThanStatement.acquire();
                // This is the single placeholder for the strict less-than comparison.
                stmt.bindLong(1, cacheTimeInMillis);
                try {
                    RadarChannelsDaoImpl.this.database.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                        if (child != null) {
                            child.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        RadarChannelsDaoImpl.this.database.endTransaction();
                        if (child != null) {
                            child.finish();
                        }
                    }
                } finally {
                    RadarChannelsDaoImpl.this.deleteRadarChannelsOlderThanStatement.release(stmt);
                }
                return null;
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable deleteRadarChannels(final String radarStatus, final String url) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                SupportSQLiteStatement stmt = RadarChannelsDaoImpl.this.deleteRadarChannelsStatement.acquire();
                // Both strings are bound without a null branch, so callers pass non-null values.
                stmt.bindString(1, radarStatus);
                stmt.bindString(2, url);
                try {
                    RadarChannelsDaoImpl.this.database.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                        if (child != null) {
                            child.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        RadarChannelsDaoImpl.this.database.endTransaction();
                        if (child != null) {
                            child.finish();
                        }
                    }
                } finally {
                    RadarChannelsDaoImpl.this.deleteRadarChannelsStatement.release(stmt);
                }
                return null;
            }
        });
    }

    @Override
    public ChannelEntity getChannelById(String channelId) {
        ISpan span = Sentry.getSpan();
        ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
        // The RoomSQLiteQuery comes from Room's pool and goes back in the finally block.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ChannelEntity WHERE id = ?", 1);
        statement.bindString(1, channelId);
        // Room throws here if called inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory, and null means no cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Each index lookup throws if the column is missing from the result, so a schema
            // mismatch fails before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfMembership = CursorUtil.getColumnIndexOrThrow(_cursor, "membership");
            ChannelEntity _result = null;
            // Only the first row is read. id is the primary lookup, so at most one is expected.
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                String _tmpColor = _cursor.isNull(_cursorIndexOfColor) ? null : _cursor.getString(_cursorIndexOfColor);
                String _tmpDescription = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
                // Null columns pass null into the JSON decoders, which is how null cover, avatar
                // and membership values survive a round trip.
                Image _tmpCover = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover));
                Image _tmpAvatar = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                ChannelEntity _tmpEntity = new ChannelEntity(_tmpId, _tmpTitle, _tmpColor, _tmpDescription, _tmpCover, _tmpAvatar, SerializationUtil.integerListFromJson(_cursor.isNull(_cursorIndexOfMembership) ? null : _cursor.getString(_cursorIndexOfMembership)));
                _result = _tmpEntity;
            }
            return _result;
        } finally {
            _cursor.close();
            if (child != null) {
                child.finish();
            }
            statement.release();
        }
    }

    @Override
    public io.reactivex.rxjava3.core.Flowable observeRadarChannels(String radarStatus, String url, long cacheTimeInMillis) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT ChannelEntity.* FROM ChannelEntity LEFT JOIN LastTimeOpenChannelEntity ON id = last_time_open_channel_id LEFT JOIN RadarChannelEntity ON id = channel_id AND mom_status = ? AND url = ? WHERE id IN (   SELECT channel_id    FROM RadarChannelEntity    WHERE  mom_status = ? AND url = ? AND group_channels_id = (       SELECT group_channels_id FROM RadarChannelEntity WHERE cache_time_in_millis = (           SELECT MAX(cache_time_in_millis) FROM RadarChannelEntity                WHERE mom_status = ? AND url = ? AND cache_time_in_millis > ?       )   )) ORDER BY last_time_open DESC, cache_time_in_millis ASC", 7);
        _statement.bindString(1, radarStatus);
        _statement.bindString(2, url);
        _statement.bindString(3, radarStatus);
        _statement.bindString(4, url);
        _statement.bindString(5, radarStatus);
        _statement.bindString(6, url);
        _statement.bindLong(7, cacheTimeInMillis);
        // RxRoom re-runs call whenever any of the three listed tables is written. The statement is
        // bound once, so every emission uses the same key and cutoff.
        return androidx.room.rxjava3.RxRoom.createFlowable(this.database, false, new String[]{"ChannelEntity", "LastTimeOpenChannelEntity", "RadarChannelEntity"}, new Callable<List<ChannelEntity>>() {
            // The query is released once the callable is no longer referenced
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public List<ChannelEntity> call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                Cursor _cursor = DBUtil.query(RadarChannelsDaoImpl.this.database, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                    int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
                    int _cursorIndexOfMembership = CursorUtil.getColumnIndexOrThrow(_cursor, "membership");
                    // The list is pre-sized to the row count. No match yields an empty list, never
                    // null.
                    ArrayList<ChannelEntity> _result = new ArrayList<>(_cursor.getCount());
                    // Row decoding matches getChannelById column for column, so each emitted
                    // entity is built the same way as a single lookup.
                    while (_cursor.moveToNext()) {
                        String _tmpId = _cursor.getString(_cursorIndexOfId);
                        String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                        String _tmpColor = _cursor.isNull(_cursorIndexOfColor) ? null : _cursor.getString(_cursorIndexOfColor);
                        String _tmpDescription = _cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription);
                        Image _tmpCover = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover));
                        Image _tmpAvatar = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
                        ChannelEntity _item = new ChannelEntity(_tmpId, _tmpTitle, _tmpColor, _tmpDescription, _tmpCover, _tmpAvatar, SerializationUtil.integerListFromJson(_cursor.isNull(_cursorIndexOfMembership) ? null : _cursor.getString(_cursorIndexOfMembership)));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    if (child != null) {
                        child.finish();
                    }
                }
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable insertLastTimeOpen(final LastTimeOpenChannelEntity entity) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                // Unlike the statement-based methods, this one acquires nothing, so only the
                // transaction needs ending in finally.
                RadarChannelsDaoImpl.this.database.beginTransaction();
                try {
                    RadarChannelsDaoImpl.this.lastTimeOpenInsertionAdapter.insert(entity);
                    RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                    if (child != null) {
                        child.setStatus(SpanStatus.OK);
                    }
                } finally {
                    RadarChannelsDaoImpl.this.database.endTransaction();
                    if (child != null) {
                        child.finish();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable insertRadarChannels(final List<RadarChannelEntity> channels) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                RadarChannelsDaoImpl.this.database.beginTransaction();
                try {
                    // insert(list) binds and executes once per element, and an empty list commits
                    // an empty transaction.
                    RadarChannelsDaoImpl.this.radarChannelInsertionAdapter.insert(channels);
                    RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                    if (child != null) {
                        child.setStatus(SpanStatus.OK);
                    }
                } finally {
                    RadarChannelsDaoImpl.this.database.endTransaction();
                    if (child != null) {
                        child.finish();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable insertChannels(final List<ChannelEntity> channels) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                RadarChannelsDaoImpl.this.database.beginTransaction();
                try {
                    RadarChannelsDaoImpl.this.channelInsertionAdapter.insert(channels);
                    RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                    if (child != null) {
                        child.setStatus(SpanStatus.OK);
                    }
                } finally {
                    RadarChannelsDaoImpl.this.database.endTransaction();
                    if (child != null) {
                        child.finish();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable updateMembership(final String channelId, final List<Integer> membership) {
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan span = Sentry.getSpan();
                ISpan child = span != null ? span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarChannelsDao") : null;
                SupportSQLiteStatement stmt = RadarChannelsDaoImpl.this.updateMembershipStatement.acquire();
                // Serializes with the same helper as the channel adapter. A null result stores SQL
                // NULL, which getChannelById reads back as null.
                String fromJson = SerializationUtil.toJsonOrNull(membership);
                if (fromJson == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, fromJson);
                }
                // The channel id is bound last, to the WHERE placeholder.
                stmt.bindString(2, channelId);
                try {
                    RadarChannelsDaoImpl.this.database.beginTransaction();
                    try {
                        stmt.executeUpdateDelete();
                        RadarChannelsDaoImpl.this.database.setTransactionSuccessful();
                        if (child != null) {
                            child.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        RadarChannelsDaoImpl.this.database.endTransaction();
                        if (child != null) {
                            child.finish();
                        }
                    }
                } finally {
                    RadarChannelsDaoImpl.this.updateMembershipStatement.release(stmt);
                }
                return null;
            }
        });
    }
}
