/*
 * Implements the radar extensions DAO on Room by hand. Three insertion adapters write
 * applications, their radar rows and their open times with INSERT OR REPLACE, and five shared
 * statements delete or update rows. Every write is a lazy Completable that runs in its own
 * transaction through execute or insert, so nothing reaches the database until it is subscribed.
 * observeExtensions is the only read: a Flowable that re-runs its query whenever one of its three
 * tables changes. Age cleanup needs an order: deleteStaleExtensions first, then
 * deleteExtensionsOlderThan with the same cutoff, then deleteOrphanLastTimeOpenExtensions.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.SerializationUtil;
import app.radar.dao.RadarExtensionsDao;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.ApplicationEntity;
import com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenExtensionEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarExtensionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

/**
 * Room access to the radar extensions cache: ApplicationEntity rows, the RadarExtensionEntity rows
 * linking them to a mom status and url, and the last open time of each application.
 */
public final class RadarExtensionsDaoImpl extends RadarExtensionsDao {
    /**
     * All adapters and statements share this database, and every write opens its own transaction
     * on it.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ApplicationEntity> applicationInsertionAdapter;
    private final EntityInsertionAdapter<RadarExtensionEntity> radarExtensionInsertionAdapter;
    private final EntityInsertionAdapter<LastTimeOpenExtensionEntity> lastTimeOpenInsertionAdapter;
    private final SharedSQLiteStatement deleteExtensionsStatement;
    private final SharedSQLiteStatement deleteExtensionsOlderThanStatement;
    private final SharedSQLiteStatement deleteStaleExtensionsStatement;
    private final SharedSQLiteStatement deleteOrphanLastTimeOpenStatement;
    private final SharedSQLiteStatement updateEnabledStatement;

    public RadarExtensionsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.applicationInsertionAdapter = new EntityInsertionAdapter<ApplicationEntity>(database) {
            @Override
            protected String createQuery() {
                // A clash with an existing key replaces the whole row, so favorite and installed
                // take whatever the new entity holds.
                return "INSERT OR REPLACE INTO `ApplicationEntity` (`id`,`app_url`,`name`,`description`,`icon`,`favorite`,`installed`,`is_payment_allowed`,`is_need_confirm`,`confirm_text`,`auth_cookie_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ApplicationEntity entity) {
                // id is bound with bindString and has no null branch, unlike the nullable text
                // columns.
                statement.bindString(1, entity.getId());
                bindNullable(statement, 2, entity.getAppUrl());
                bindNullable(statement, 3, entity.getName());
                bindNullable(statement, 4, entity.getDescription());
                // The icon is stored as JSON text, and observeExtensions turns it back with
                // imageFromJson.
                bindNullable(statement, 5, SerializationUtil.toJsonOrNull(entity.getIcon()));
                // Booleans are stored as 1 or 0 and read back as true when not zero.
                statement.bindLong(6, entity.getFavorite() ? 1 : 0);
                statement.bindLong(7, entity.getInstalled() ? 1 : 0);
                statement.bindLong(8, entity.isPaymentAllowed() ? 1 : 0);
                statement.bindLong(9, entity.isNeedConfirm() ? 1 : 0);
                bindNullable(statement, 10, entity.getConfirmText());
                bindNullable(statement, 11, entity.getAuthCookieName());
            }
        };
        this.radarExtensionInsertionAdapter = new EntityInsertionAdapter<RadarExtensionEntity>(database) {
            @Override
            protected String createQuery() {
                // cache_time_in_millis is the value that the age cleanups and the newest-group
                // pick in observeExtensions compare.
                return "INSERT OR REPLACE INTO `RadarExtensionEntity` (`mom_status`,`url`,`application_id`,`cache_time_in_millis`,`group_extensions_id`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, RadarExtensionEntity entity) {
                // momStatus, url and applicationId are required here; only groupExtensionsId may
                // be null.
                statement.bindString(1, entity.momStatus);
                statement.bindString(2, entity.url);
                statement.bindString(3, entity.applicationId);
                statement.bindLong(4, entity.cacheTimeInMillis);
                bindNullable(statement, 5, entity.groupExtensionsId);
            }
        };
        this.lastTimeOpenInsertionAdapter = new EntityInsertionAdapter<LastTimeOpenExtensionEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `LastTimeOpenExtensionEntity` (`last_time_open_app_id`,`last_time_open`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LastTimeOpenExtensionEntity entity) {
                statement.bindString(1, entity.lastTimeOpenAppId);
                // Rows whose application has gone are removed by
                // deleteOrphanLastTimeOpenExtensions.
                statement.bindLong(2, entity.lastTimeOpenInMillis);
            }
        };
        this.deleteExtensionsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Binds status first, then url, in the same order in which deleteExtensions passes
                // them.
                return "DELETE FROM RadarExtensionEntity WHERE mom_status = ? AND url = ?";
            }
        };
        this.deleteExtensionsOlderThanStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The comparison is strict, so a row whose time equals the cutoff survives.
                return "DELETE FROM RadarExtensionEntity WHERE cache_time_in_millis < ?";
            }
        };
        // All three placeholders take the same cutoff, which deleteStaleExtensions binds three
        // times. Example with cutoff 1000: an app with rows at 500 and 1500 is kept by the second
        // test. An app with only a row at 500 is deleted unless a radar list of type APPS_MY or
        // APPS_ALL holds it with a time of 1000 or later.
        this.deleteStaleExtensionsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // An application goes only when all its radar rows are older than the cutoff and
                // the radar lists (RadarAllItemsEntity) do not hold it since then either.
                return "DELETE FROM ApplicationEntity WHERE id IN (SELECT application_id FROM RadarExtensionEntity WHERE cache_time_in_millis < ?) AND id NOT IN (SELECT application_id FROM RadarExtensionEntity WHERE cache_time_in_millis >= ?) AND id NOT IN (SELECT id FROM RadarAllItemsEntity WHERE (type = 'APPS_MY' OR type = 'APPS_ALL') AND time >= ?)";
            }
        };
        this.deleteOrphanLastTimeOpenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Drops open times whose application row is gone, so it belongs after applications
                // are deleted.
                return "DELETE FROM LastTimeOpenExtensionEntity WHERE last_time_open_app_id NOT IN (SELECT id FROM ApplicationEntity)";
            }
        };
        this.updateEnabledStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Writes the installed column, which observeExtensions reads back as the installed
                // flag.
                return "UPDATE ApplicationEntity SET installed = ? WHERE id = ?";
            }
        };
    }

    /**
     * Stores SQL NULL for a null value instead of passing null to bindString.
     */
    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Runs the shared statement in a transaction and releases it afterwards.
     */
    private Completable execute(final SharedSQLiteStatement shared, final Object... args) {
        // Binding happens inside call, so each subscription binds afresh. args fill placeholders
        // 1, 2 and so on in order, and each must be a String or a Number.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                SupportSQLiteStatement stmt = shared.acquire();
                for (int i = 0; i < args.length; i++) {
                    Object arg = args[i];
                    if (arg instanceof String) {
                        stmt.bindString(i + 1, (String) arg);
                    } else {
                        // Integers, such as the 1 or 0 from updateEnabled, are bound as long.
                        stmt.bindLong(i + 1, ((Number) arg).longValue());
                    }
                }
                try {
                    database.beginTransaction();
                    try {
                        // A failure here skips setTransactionSuccessful, so endTransaction rolls
                        // the change back.
                        stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // The outer finally hands the statement back even when the transaction fails,
                    // so the next acquire can reuse it.
                    shared.release(stmt);
                }
                return null;
            }
        });
    }

    /**
     * All entities go in one transaction, so one failing row rolls back the whole list; an empty
     * list commits nothing.
     */
    private <T> Completable insert(final EntityInsertionAdapter<T> adapter, final List<T> entities) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    adapter.insert(entities);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public Completable deleteExtensions(String radarStatus, String url) {
        return execute(deleteExtensionsStatement, radarStatus, url);
    }

    @Override
    public Completable deleteExtensionsOlderThan(long cacheTimeInMillis) {
        return execute(deleteExtensionsOlderThanStatement, cacheTimeInMillis);
    }

    @Override
    public Completable deleteOrphanLastTimeOpenExtensions() {
        return execute(deleteOrphanLastTimeOpenStatement);
    }

    @Override
    public Completable deleteStaleExtensions(long cacheTimeInMillis) {
        // Passes the same cutoff three times. This must run before deleteExtensionsOlderThan,
        // because once that delete removes the old rows the first subquery finds no application.
        return execute(deleteStaleExtensionsStatement, cacheTimeInMillis, cacheTimeInMillis, cacheTimeInMillis);
    }

    @Override
    public Flowable observeExtensions(String radarStatus, String url, long cacheTimeInMillis) {
        // The applications of the newest cache group above the threshold, most recently opened
        // first, then in cache order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT ApplicationEntity.* FROM ApplicationEntity LEFT JOIN LastTimeOpenExtensionEntity ON id = last_time_open_app_id LEFT JOIN RadarExtensionEntity ON id = application_id AND mom_status = ? AND url = ? WHERE id IN (   SELECT application_id    FROM RadarExtensionEntity    WHERE  mom_status = ? AND url = ? AND group_extensions_id = (       SELECT group_extensions_id FROM RadarExtensionEntity WHERE cache_time_in_millis = (           SELECT MAX(cache_time_in_millis) FROM RadarExtensionEntity                WHERE mom_status = ? AND url = ? AND cache_time_in_millis > ?       )   )) ORDER BY last_time_open DESC, cache_time_in_millis ASC", 7);
        // Placeholders 1 and 2 restrict the joined radar row, 3 and 4 the id filter, and 5 to 7
        // the newest-time search. Example: rows of this status and url sit at 100 in group g1 and
        // at 200 in group g2. A threshold of 150 gives a MAX of 200, so the apps of g2 are listed.
        // A threshold of 250 gives a NULL MAX, no time equals NULL, and the list is empty.
        statement.bindString(1, radarStatus);
        statement.bindString(2, url);
        statement.bindString(3, radarStatus);
        statement.bindString(4, url);
        statement.bindString(5, radarStatus);
        statement.bindString(6, url);
        statement.bindLong(7, cacheTimeInMillis);
        // Re-runs call and emits a new list whenever any of the three tables is written. SQLite
        // sorts NULL lowest, so under last_time_open DESC apps that were never opened come after
        // opened ones.
        return androidx.room.rxjava3.RxRoom.createFlowable(database, false, new String[]{"ApplicationEntity", "LastTimeOpenExtensionEntity", "RadarExtensionEntity"}, new Callable<List<ApplicationEntity>>() {
            @Override
            protected void finalize() {
                // The query object lives as long as this callable and goes back to Room only when
                // the callable is collected.
                statement.release();
            }

            @Override
            public List<ApplicationEntity> call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // Columns are looked up by name once per run, and a missing column throws
                    // rather than letting the code read the wrong one.
                    int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int indexOfAppUrl = CursorUtil.getColumnIndexOrThrow(cursor, "app_url");
                    int indexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int indexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int indexOfIcon = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                    int indexOfFavorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
                    int indexOfInstalled = CursorUtil.getColumnIndexOrThrow(cursor, "installed");
                    int indexOfPaymentAllowed = CursorUtil.getColumnIndexOrThrow(cursor, "is_payment_allowed");
                    int indexOfNeedConfirm = CursorUtil.getColumnIndexOrThrow(cursor, "is_need_confirm");
                    int indexOfConfirmText = CursorUtil.getColumnIndexOrThrow(cursor, "confirm_text");
                    int indexOfAuthCookieName = CursorUtil.getColumnIndexOrThrow(cursor, "auth_cookie_name");
                    // Sized by the row count; an empty result yields an empty list, not null.
                    ArrayList<ApplicationEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A NULL icon column is handed to imageFromJson as null.
                        Image icon = SerializationUtil.imageFromJson(cursor.isNull(indexOfIcon) ? null : cursor.getString(indexOfIcon));
                        // Arguments follow the constructor order, and id is read without a null
                        // check.
                        result.add(new ApplicationEntity(
                                cursor.getString(indexOfId),
                                cursor.isNull(indexOfAppUrl) ? null : cursor.getString(indexOfAppUrl),
                                cursor.isNull(indexOfName) ? null : cursor.getString(indexOfName),
                                cursor.isNull(indexOfDescription) ? null : cursor.getString(indexOfDescription),
                                icon,
                                cursor.getInt(indexOfFavorite) != 0,
                                cursor.getInt(indexOfInstalled) != 0,
                                cursor.getInt(indexOfPaymentAllowed) != 0,
                                cursor.getInt(indexOfNeedConfirm) != 0,
                                cursor.isNull(indexOfConfirmText) ? null : cursor.getString(indexOfConfirmText),
                                cursor.isNull(indexOfAuthCookieName) ? null : cursor.getString(indexOfAuthCookieName)));
                    }
                    return result;
                } finally {
                    // The cursor is closed even when mapping a row throws.
                    cursor.close();
                }
            }
        });
    }

    @Override
    public Completable updateEnabled(String id, boolean enabled) {
        // enabled becomes 1 or 0 and is passed before id, matching the placeholder order installed
        // = ? then id = ?.
        return execute(updateEnabledStatement, enabled ? 1 : 0, id);
    }

    @Override
    public Completable insertApplication(ApplicationEntity applicationEntity) {
        // The single entity goes through the same list insert and transaction as
        // insertApplications.
        List<ApplicationEntity> entities = new ArrayList<>();
        entities.add(applicationEntity);
        return insert(applicationInsertionAdapter, entities);
    }

    @Override
    public Completable insertApplications(List<ApplicationEntity> applications) {
        return insert(applicationInsertionAdapter, applications);
    }

    @Override
    public Completable insertExtensions(List extensions) {
        // Every element must be a RadarExtensionEntity; any other element fails with
        // ClassCastException when bound, which rolls back the batch.
        return insert(radarExtensionInsertionAdapter, (List<RadarExtensionEntity>) extensions);
    }

    @Override
    public Completable insertLastTimeOpenExtension(LastTimeOpenExtensionEntity lastTimeOpenExtensionEntity) {
        List<LastTimeOpenExtensionEntity> entities = new ArrayList<>();
        entities.add(lastTimeOpenExtensionEntity);
        return insert(lastTimeOpenInsertionAdapter, entities);
    }

    /**
     * No type converter instances have to be supplied for this DAO.
     */
    public static List<Class<?>> getEmptyList() {
        return new ArrayList<>();
    }
}
