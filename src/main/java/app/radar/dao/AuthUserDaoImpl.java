/*
 * Stores account records in the AuthUserEntity table through Room and exposes them as RxJava
 * sources. getAll builds a Single that reads every row, newest last_login first; deleteById and
 * insertAll return Completables whose database work runs only when subscribed. Writes run inside a
 * transaction, and avatar objects travel as JSON text through SerializationUtil in both
 * directions. Sentry child spans wrap each call when a parent span is active.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dorriren.preggie.data.model.room.entity.auth.AuthUserEntity;

import app.data.converter.SerializationUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.rxjava3.RxRoom;

public final class AuthUserDaoImpl implements AuthUserDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final SharedSQLiteStatement deleteByIdStatement;

    public AuthUserDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds id, the three optional text fields as text or NULL, the avatar as JSON and
        // last_login at positions 1 to 6, matching the column list in createQuery.
        this.insertionAdapter = new EntityInsertionAdapter<AuthUserEntity>(database) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, AuthUserEntity authUserEntity) {
                supportSQLiteStatement.bindString(1, authUserEntity.getId());
                if (authUserEntity.getLogin() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, authUserEntity.getLogin());
                }
                if (authUserEntity.getName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, authUserEntity.getName());
                }
                if (authUserEntity.getEmail() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, authUserEntity.getEmail());
                }
                // getAll turns this text back with imageFromJson, so the two must agree on the
                // JSON form.
                String avatarJson = SerializationUtil.toJsonOrNull(authUserEntity.getAvatar());
                if (avatarJson == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, avatarJson);
                }
                supportSQLiteStatement.bindLong(6, authUserEntity.getLastLogin());
            }

            @Override
            protected String createQuery() {
                // OR REPLACE deletes any row that conflicts on a unique key and writes the new
                // one, so inserting a known user again overwrites its fields, last_login included.
                return "INSERT OR REPLACE INTO `AuthUserEntity` (`id`,`login`,`name`,`email`,`avatar`,`last_login`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM AuthUserEntity WHERE id = ?";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public io.reactivex.rxjava3.core.Single getAll() {
        // The query is acquired once when getAll is called, not per subscription, so every
        // subscription to the returned Single reuses this one query object.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM AuthUserEntity ORDER BY last_login DESC", 0);
        // createSingle runs the callable on subscription and emits its list, which is empty when
        // the table has no rows.
        return RxRoom.createSingle(new Callable<List<AuthUserEntity>>() {
            @Override
            public List<AuthUserEntity> call() {
                String login;
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AuthUserDao") : null;
                // The finally block closes the cursor and finishes the span even when a column
                // lookup throws.
                Cursor cursor = DBUtil.query(AuthUserDaoImpl.this.database, statement, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int loginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "login");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int emailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int avatarIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
                    int lastLoginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_login");
                    ArrayList users = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idIndex);
                        String name = null;
                        // login, name, email and avatar are read through isNull checks so NULL
                        // columns become null fields; id and last_login are read directly.
                        if (cursor.isNull(loginIndex)) {
                            login = null;
                        } else {
                            login = cursor.getString(loginIndex);
                        }
                        if (cursor.isNull(nameIndex)) {
                            name = null;
                        } else {
                            name = cursor.getString(nameIndex);
                        }
                        // A NULL avatar column hands null to imageFromJson.
                        users.add(new AuthUserEntity(id, login, name, cursor.isNull(emailIndex) ? null : cursor.getString(emailIndex), SerializationUtil.imageFromJson(cursor.isNull(avatarIndex) ? null : cursor.getString(avatarIndex)), cursor.getLong(lastLoginIndex)));
                    }
                    return users;
                } finally {
                    cursor.close();
                    if (span != null) {
                        span.finish();
                    }
                }
            }

            // The pooled query is returned once the observable source is collected.
            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable deleteById(final String id) {
        // fromCallable defers the delete until subscription and runs it again for each subscriber;
        // the Completable completes whether or not a row matched.
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AuthUserDao") : null;
                SupportSQLiteStatement statement = AuthUserDaoImpl.this.deleteByIdStatement.acquire();
                // bindString is called here with id as given.
                statement.bindString(1, id);
                try {
                    // The transaction wraps one statement; without setTransactionSuccessful,
                    // endTransaction rolls it back and the error reaches the subscriber.
                    AuthUserDaoImpl.this.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        AuthUserDaoImpl.this.database.setTransactionSuccessful();
                        if (span != null) {
                            span.setStatus(SpanStatus.OK);
                        }
                        return null;
                    } finally {
                        AuthUserDaoImpl.this.database.endTransaction();
                        if (span != null) {
                            span.finish();
                        }
                    }
                } finally {
                    AuthUserDaoImpl.this.deleteByIdStatement.release(statement);
                }
            }
        });
    }

    @Override
    public io.reactivex.rxjava3.core.Completable insertAll(final List<AuthUserEntity> list) {
        // Deferred until subscription; the whole list commits in one transaction, or, if any
        // insert throws, none of it does and the Completable errors.
        return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.AuthUserDao") : null;
                AuthUserDaoImpl.this.database.beginTransaction();
                try {
                    AuthUserDaoImpl.this.insertionAdapter.insert(list);
                    AuthUserDaoImpl.this.database.setTransactionSuccessful();
                    if (span != null) {
                        span.setStatus(SpanStatus.OK);
                    }
                    return null;
                } finally {
                    AuthUserDaoImpl.this.database.endTransaction();
                    if (span != null) {
                        span.finish();
                    }
                }
            }
        });
    }
}
