/*
 * Stores the draft of a new post and per-post comment drafts in a Room database. Saves go through
 * replace-on-conflict adapters, so saving over an existing key overwrites its text; deletes clear
 * every post draft, or the comment draft of one post. Reads are RxRoom Singles that query on
 * subscription and fail with EmptyResultSetException when no row matches, so a missing draft
 * arrives through onError rather than as null. Writes are deferred Completables run inside a
 * transaction, and each operation opens a child tracing span when a current span exists, finishing
 * it in a finally block.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorriren.preggie.data.model.room.entity.PostCommentDraftEntity;
import com.dorriren.preggie.data.model.room.entity.PostDraftEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class PostDraftDaoImpl implements PostDraftDao {
    private final RoomDatabase __db;
    /**
     * Replace-on-conflict insert for the post draft, binding its id and text.
     */
    private final EntityInsertionAdapter<PostDraftEntity> __insertionAdapterOfPostDraftEntity;
    /**
     * Replace-on-conflict insert for comment drafts, binding the post id and text.
     */
    private final EntityInsertionAdapter<PostCommentDraftEntity> __insertionAdapterOfPostCommentDraftEntity;
    private final EntityInsertionAdapter<PostCommentDraftEntity> __insertOrIgnoreAdapterOfPostCommentDraftEntity;
    /**
     * A DELETE with no WHERE clause and no arguments, so it clears every post draft row.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllPostDrafts;
    /**
     * Shared DELETE keyed by post id. It is bound again on each use because the shared statement
     * keeps its previous binding.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePostCommentDraft;

    public PostDraftDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPostDraftEntity = new EntityInsertionAdapter<PostDraftEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `PostDraftEntity` (`id`,`text`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PostDraftEntity entity) {
                statement.bindLong(1, entity.getId());
                // Null text is stored as SQL NULL, and both readers map it back to null.
                if (entity.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getText());
                }
            }
        };
        this.__insertionAdapterOfPostCommentDraftEntity = new EntityInsertionAdapter<PostCommentDraftEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `PostCommentDraftEntity` (`postId`,`text`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PostCommentDraftEntity entity) {
                // The post id is bound with no null check, so a comment draft is expected to carry
                // one.
                statement.bindString(1, entity.getPostId());
                if (entity.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getText());
                }
            }
        };
        this.__insertOrIgnoreAdapterOfPostCommentDraftEntity = new EntityInsertionAdapter<PostCommentDraftEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `PostCommentDraftEntity` (`postId`,`text`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PostCommentDraftEntity entity) {
                statement.bindString(1, entity.getPostId());
                if (entity.getText() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getText());
                }
            }
        };
        this.__preparedStmtOfDeleteAllPostDrafts = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PostDraftEntity";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePostCommentDraft = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PostCommentDraftEntity WHERE postId = ?";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Select the post comment draft of the given postId
     *
     * @return Single tracking the operation
     */
    @Override
    public Single<PostCommentDraftEntity> observePostCommentDraft(final String postId) {
        // The post id is bound once, when the Single is built, so every subscription to the same
        // Single queries for that same post.
        final String _sql = "SELECT * FROM PostCommentDraftEntity WHERE postId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, postId);
        // createSingle runs the callable on each subscription, reusing the already-bound
        // statement; nothing is queried until then.
        return RxRoom.createSingle(new Callable<PostCommentDraftEntity>() {
            @Override
            public PostCommentDraftEntity call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.DraftDao") : null;
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final PostCommentDraftEntity _result;
                    // Only the first row is read, and any further rows are ignored.
                    if (_cursor.moveToFirst()) {
                        final String _tmpPostId;
                        _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        _result = new PostCommentDraftEntity(_tmpPostId,_tmpText);
                    } else {
                        _result = null;
                    }
                    // An absent row is turned into EmptyResultSetException, whose message includes
                    // the SQL text, instead of emitting null.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    if (_include != null) {
                        _include.finish();
                    }
                }
            }

            // The pooled statement goes back to Room's pool only when this callable is
            // garbage-collected. That keeps it bound for as long as the Single can be
            // resubscribed.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Select post draft
     *
     * @return Single tracking the operation
     */
    @Override
    public Single<PostDraftEntity> observePostDraft() {
        final String _sql = "SELECT * FROM PostDraftEntity";
        // Acquired with zero argument slots, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<PostDraftEntity>() {
            @Override
            public PostDraftEntity call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.DraftDao") : null;
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final PostDraftEntity _result;
                    // Without ORDER BY, if the table held several drafts, the one returned here is
                    // whichever SQLite yields first.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        _result = new PostDraftEntity(_tmpId,_tmpText);
                    } else {
                        _result = null;
                    }
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    if (_include != null) {
                        _include.finish();
                    }
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Delete the post comment draft of the given postId
     *
     * @return Completable tracking the operation
     */
    @Override
    public Completable deletePostCommentDraft(final String postId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.DraftDao") : null;
                // The shared statement is acquired and bound before the transaction, and the outer
                // finally releases it even if the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePostCommentDraft.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, postId);
                try {
                    __db.beginTransaction();
                    try {
                        // The affected row count is ignored, so a post with no comment draft still
                        // completes normally.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        if (_include != null) {
                            _include.setStatus(SpanStatus.OK);
                        }
                        return null;
                    } finally {
                        __db.endTransaction();
                        if (_include != null) {
                            _include.finish();
                        }
                    }
                } finally {
                    __preparedStmtOfDeletePostCommentDraft.release(_stmt);
                }
            }
        });
    }

    /**
     * Saves post comment draft
     *
     * @return Completable tracking the operation
     */
    @Override
    public Completable insertPostCommentDraft(final PostCommentDraftEntity postCommentDraftEntity) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.DraftDao") : null;
                __db.beginTransaction();
                try {
                    // Uses the replace adapter, so on a uniqueness conflict the new text
                    // overwrites the stored draft instead of failing.
                    __insertionAdapterOfPostCommentDraftEntity.insert(postCommentDraftEntity);
                    __db.setTransactionSuccessful();
                    if (_include != null) {
                        _include.setStatus(SpanStatus.OK);
                    }
                    return null;
                } finally {
                    // If insert threw, setTransactionSuccessful was skipped, so this ends the
                    // transaction with a rollback and the span finishes without an OK status.
                    __db.endTransaction();
                    if (_include != null) {
                        _include.finish();
                    }
                }
            }
        });
    }

    /**
     * Delete all post drafts records
     *
     * @return Completable tracking the operation
     */
    @Override
    public Completable deleteAllPostDrafts() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.DraftDao") : null;
                // There is nothing to bind; the statement is only acquired and released around the
                // transaction.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPostDrafts.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        // Removes every post draft, so a later observePostDraft fails with
                        // EmptyResultSetException until a new draft is saved.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        if (_include != null) {
                            _include.setStatus(SpanStatus.OK);
                        }
                        return null;
                    } finally {
                        __db.endTransaction();
                        if (_include != null) {
                            _include.finish();
                        }
                    }
                } finally {
                    __preparedStmtOfDeleteAllPostDrafts.release(_stmt);
                }
            }
        });
    }

    /**
     * Saves post draft
     */
    @Override
    public Completable insertPostDraft(final PostDraftEntity postDraftEntity) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                final ISpan _sentryTracer = Sentry.getSpan();
                final ISpan _include = _sentryTracer != null ? _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.DraftDao") : null;
                __db.beginTransaction();
                try {
                    // Uses the replace adapter, so saving a draft whose id is already stored
                    // overwrites its text.
                    __insertionAdapterOfPostDraftEntity.insert(postDraftEntity);
                    __db.setTransactionSuccessful();
                    if (_include != null) {
                        _include.setStatus(SpanStatus.OK);
                    }
                    return null;
                } finally {
                    // Runs whether or not the insert succeeded, committing only when
                    // setTransactionSuccessful was reached.
                    __db.endTransaction();
                    if (_include != null) {
                        _include.finish();
                    }
                }
            }
        });
    }
}
