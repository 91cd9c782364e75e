/*
 * Persists and reads UserShortEntity rows in a Room database. Each write is exposed as an RxJava
 * Completable, and each lookup as a Single or Flowable, so no work happens until something
 * subscribes. Every write runs inside a database transaction that commits only if the statement
 * returns without throwing. Reads map each column of the row back into the 29-argument entity
 * constructor. Images, lists and relations are stored as JSON text through SerializationUtil, and
 * booleans are stored as 1 or 0. Each operation opens a child of the current Sentry span, if one
 * exists, and finishes it in a finally block.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.data.converter.SerializationUtil;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import io.sentry.SpanStatus;
import io.sentry.Sentry;
import io.sentry.ISpan;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract UserShortDao. The adapters and shared statements are built once in the
 * constructor and reused on every call; the shared statements are acquired and released per call,
 * so one instance can serve many subscriptions over its lifetime.
 */
public final class UserShortDaoImpl extends UserShortDao {
  /**
   * Database handle used for transactions, for cursor queries and for the table-change tracking
   * behind the Flowable lookup; every adapter below is bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the 29-column INSERT OR REPLACE statement; both insertUser and insertUsers
   * use it.
   */
  private final EntityInsertionAdapter<UserShortEntity> __insertionAdapterOfUserShortEntity;

  /**
   * Full-row update keyed by id, used by updateUser and updateUsers.
   */
  private final EntityDeletionOrUpdateAdapter<UserShortEntity> __updateAdapterOfUserShortEntity;

  /**
   * Single-column statement that rewrites only the relations JSON of one row; updateUserIds uses
   * it.
   */
  private final SharedSQLiteStatement __updateAdapterOfUserShortEntity_1;

  /**
   * Multi-condition delete run by deleteUserById, with the same value bound to all three of its
   * time thresholds.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStaleUsers;

  public UserShortDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserShortEntity = new EntityInsertionAdapter<UserShortEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row whose key collides with an existing one replaces that row instead
        // of failing, so inserting a user already stored overwrites every column. The order of
        // this column list defines bind positions 1 through 29 below, so adding or moving a column
        // means changing both together.
        return "INSERT OR REPLACE INTO `UserShortEntity` (`id`,`name`,`login`,`email`,`type`,`avatar`,`locality`,`country_code`,`about`,`relations`,`children`,`deadChildren`,`familyMembers`,`is_mombassador`,`is_newbie`,`special_status_label`,`user_note`,`subscription_on_new_posts`,`pregnancy`,`pregnancy_days`,`fetuses`,`pregnancy_image`,`pregnancy_link`,`is_private`,`is_web_hidden`,`allow_messaging`,`allow_add_to_group`,`thumb_avatar`,`initials`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserShortEntity value) {
        // id is bound without a null branch, unlike the optional text columns that follow. Each
        // nullable String gets bindNull, so the column stores SQL NULL rather than an empty
        // string.
        stmt.bindString(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.login == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.login);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
        final String _tmp;
        // The avatar Image is stored as JSON text. When the converter returns null the column is
        // set to NULL, and the read path hands that NULL back to imageFromJson.
        _tmp = SerializationUtil.toJson(value.avatar);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.locality == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.locality);
        }
        if (value.countryCode == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.countryCode);
        }
        if (value.about == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.about);
        }
        final String _tmp_1;
        // relations, children, deadChildren and familyMembers (positions 10 to 13) each go through
        // SerializationUtil.toJson. The column holds whatever JSON text the converter produces for
        // the list, or NULL when it returns null.
        _tmp_1 = SerializationUtil.toJson(value.relations);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = SerializationUtil.toJson(value.children);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = SerializationUtil.toJson(value.deadChildren);
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = SerializationUtil.toJson(value.familyMembers);
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        final int _tmp_5;
        // SQLite has no boolean type, so booleans are stored as 1 or 0. The readers treat any
        // non-zero value as true, so a value of 2 written by other code would still read back as
        // true.
        _tmp_5 = value.isMombassador ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isNewbie ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        if (value.specialStatusLabel == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.specialStatusLabel);
        }
        if (value.userNote == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.userNote);
        }
        final int _tmp_7;
        // The entity field isPostsNotificationEnabled is stored in the column
        // subscription_on_new_posts. Insert, update and both readers all rely on this pairing, so
        // renaming either side means changing all four.
        _tmp_7 = value.isPostsNotificationEnabled ? 1 : 0;
        stmt.bindLong(18, _tmp_7);
        // The three int fields are widened to long for bindLong. They need no null case because
        // they are primitives.
        stmt.bindLong(19, value.pregnancy);
        stmt.bindLong(20, value.pregnancyDays);
        stmt.bindLong(21, value.fetuses);
        final String _tmp_8;
        _tmp_8 = SerializationUtil.toJson(value.pregnancyImage);
        if (_tmp_8 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_8);
        }
        if (value.pregnancyLink == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.pregnancyLink);
        }
        final int _tmp_9;
        _tmp_9 = value.isPrivate ? 1 : 0;
        stmt.bindLong(24, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isWebHidden ? 1 : 0;
        stmt.bindLong(25, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.allowMessaging ? 1 : 0;
        stmt.bindLong(26, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.allowAddToGroup ? 1 : 0;
        stmt.bindLong(27, _tmp_12);
        if (value.thumbAvatar == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.thumbAvatar);
        }
        if (value.initials == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.initials);
        }
      }
    };
    this.__updateAdapterOfUserShortEntity = new EntityDeletionOrUpdateAdapter<UserShortEntity>(__db) {
      @Override
      protected String createQuery() {
        // The SET list mirrors the insert column order, and the thirtieth placeholder in WHERE is
        // bound to the same id, so the key is rewritten to its current value. OR ABORT makes a
        // constraint failure abort this statement. An entity whose id is not in the table matches
        // no row, and nothing changes.
        return "UPDATE OR ABORT `UserShortEntity` SET `id` = ?,`name` = ?,`login` = ?,`email` = ?,`type` = ?,`avatar` = ?,`locality` = ?,`country_code` = ?,`about` = ?,`relations` = ?,`children` = ?,`deadChildren` = ?,`familyMembers` = ?,`is_mombassador` = ?,`is_newbie` = ?,`special_status_label` = ?,`user_note` = ?,`subscription_on_new_posts` = ?,`pregnancy` = ?,`pregnancy_days` = ?,`fetuses` = ?,`pregnancy_image` = ?,`pregnancy_link` = ?,`is_private` = ?,`is_web_hidden` = ?,`allow_messaging` = ?,`allow_add_to_group` = ?,`thumb_avatar` = ?,`initials` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserShortEntity value) {
        // Positions 1 to 29 bind exactly as in the insertion adapter; only position 30 differs.
        stmt.bindString(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.login == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.login);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
        final String _tmp;
        _tmp = SerializationUtil.toJson(value.avatar);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.locality == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.locality);
        }
        if (value.countryCode == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.countryCode);
        }
        if (value.about == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.about);
        }
        final String _tmp_1;
        _tmp_1 = SerializationUtil.toJson(value.relations);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = SerializationUtil.toJson(value.children);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = SerializationUtil.toJson(value.deadChildren);
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = SerializationUtil.toJson(value.familyMembers);
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        final int _tmp_5;
        _tmp_5 = value.isMombassador ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isNewbie ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        if (value.specialStatusLabel == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.specialStatusLabel);
        }
        if (value.userNote == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.userNote);
        }
        final int _tmp_7;
        _tmp_7 = value.isPostsNotificationEnabled ? 1 : 0;
        stmt.bindLong(18, _tmp_7);
        stmt.bindLong(19, value.pregnancy);
        stmt.bindLong(20, value.pregnancyDays);
        stmt.bindLong(21, value.fetuses);
        final String _tmp_8;
        _tmp_8 = SerializationUtil.toJson(value.pregnancyImage);
        if (_tmp_8 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_8);
        }
        if (value.pregnancyLink == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.pregnancyLink);
        }
        final int _tmp_9;
        _tmp_9 = value.isPrivate ? 1 : 0;
        stmt.bindLong(24, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isWebHidden ? 1 : 0;
        stmt.bindLong(25, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.allowMessaging ? 1 : 0;
        stmt.bindLong(26, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.allowAddToGroup ? 1 : 0;
        stmt.bindLong(27, _tmp_12);
        if (value.thumbAvatar == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.thumbAvatar);
        }
        if (value.initials == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.initials);
        }
        // Position 30 feeds the WHERE clause. For an entity with id "42", the statement updates
        // only the row whose id is "42" and also writes "42" back into that row's id column.
        stmt.bindString(30, value.id);
      }
    };
    this.__updateAdapterOfUserShortEntity_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the relations column changes; every other field of the row keeps its stored value.
        // The first placeholder takes the JSON and the second takes the row id.
        final String _query = "UPDATE UserShortEntity SET relations = ? WHERE id = ?";
        return _query;
      }
    };
    // Removes users that are no longer referenced by fresh radar caches or by any chat.
    this.__preparedStmtOfDeleteStaleUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A user is kept if any one of six references exists. These are a RadarMomTopEntity or
        // RadarMomAroundEntity row with cache_time_in_millis at or after the cut-off, or a
        // RadarAllItemsEntity row of type MOMS_TOP or MOMS_AROUND with time at or after the
        // cut-off. The other three are being the opponent or last message author in
        // ChatTopicEntity, or the opponent in ChatMessageEntity. By SQL rules, if any subquery
        // yields a NULL id, that NOT IN is never true, so no row is deleted.
        final String _query = "DELETE FROM UserShortEntity WHERE id NOT IN (SELECT user_id FROM RadarMomTopEntity WHERE cache_time_in_millis >= ?) AND id NOT IN (SELECT user_id FROM RadarMomAroundEntity WHERE cache_time_in_millis >= ?)AND id NOT IN (SELECT id FROM RadarAllItemsEntity WHERE (type = 'MOMS_TOP' OR type = 'MOMS_AROUND') AND time >= ?)AND id NOT IN (SELECT opponent_id FROM ChatTopicEntity)AND id NOT IN (SELECT last_message_user_id FROM ChatTopicEntity)AND id NOT IN (SELECT opponent_id FROM ChatMessageEntity)";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    // Room has no type converters registered for this DAO, because each JSON conversion is called
    // directly through SerializationUtil in the bind and read code.
    return Collections.emptyList();
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertUser(final UserShortEntity data) {
    // fromCallable defers the whole body until subscription. Nothing is written if the Completable
    // is never subscribed, and each new subscription inserts again.
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A child span is opened only when a Sentry span is already active; otherwise every span
        // call below is skipped through the null checks.
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        // The transaction begins before the insert. setTransactionSuccessful is reached only when
        // insert returns normally, and that decides whether endTransaction commits or rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserShortEntity.insert(data);
          __db.setTransactionSuccessful();
          if (_innerSpan != null) {
            // The span is marked OK only on the success path. If the insert throws, the finally
            // block finishes the span with no status set, and the exception reaches the
            // Completable's subscriber as an error.
            _innerSpan.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          // endTransaction runs before the span finishes, so the span's duration includes the
          // commit or rollback.
          __db.endTransaction();
          if (_innerSpan != null) {
            _innerSpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertUsers(final List<UserShortEntity> data) {
    // Inserts the whole list under a single transaction, so if any row fails, none of the list is
    // kept. An empty list runs an empty transaction and completes.
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        __db.beginTransaction();
        try {
          // EntityInsertionAdapter.insert over an Iterable reuses one prepared statement for every
          // element, binding and executing each entity in turn.
          __insertionAdapterOfUserShortEntity.insert(data);
          __db.setTransactionSuccessful();
          if (_innerSpan != null) {
            _innerSpan.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_innerSpan != null) {
            _innerSpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable updateUsers(final List<UserShortEntity> data) {
    // Runs the full-row update for each element in list order within one transaction. A failure
    // part-way rolls back the updates already made by the same call.
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        __db.beginTransaction();
        try {
          // handleMultiple binds and executes the UPDATE once per entity. Entities whose id has no
          // stored row change nothing and raise no error.
          __updateAdapterOfUserShortEntity.handleMultiple(data);
          __db.setTransactionSuccessful();
          if (_innerSpan != null) {
            _innerSpan.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_innerSpan != null) {
            _innerSpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable updateUser(final UserShortEntity data) {
    // Every column of the row is taken from data, so null fields in data overwrite stored values
    // with NULL.
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        __db.beginTransaction();
        try {
          // handle returns the number of changed rows, which is dropped here. A missing row
          // therefore completes just like a successful update.
          __updateAdapterOfUserShortEntity.handle(data);
          __db.setTransactionSuccessful();
          if (_innerSpan != null) {
            _innerSpan.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_innerSpan != null) {
            _innerSpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable updateUserIds(final String userId, final List<Integer> users) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        // The shared statement is acquired before binding and released in the outer finally. The
        // release therefore happens even if the transaction or the update throws.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updateAdapterOfUserShortEntity_1.acquire();
        int _argIndex = 1;
        final String _tmp;
        // The Integer list is serialized the same way the full-row writers serialize relations, so
        // the readers' integerListFromJson decodes it. A null JSON result stores NULL.
        _tmp = SerializationUtil.toJson(users);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        // userId has no null branch here, unlike the id argument of the two lookups.
        _stmt.bindString(_argIndex, userId);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of changed rows, which is ignored. An unknown
            // userId completes without error and changes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_innerSpan != null) {
              _innerSpan.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if (_innerSpan != null) {
              _innerSpan.finish();
            }
          }
        } finally {
          __updateAdapterOfUserShortEntity_1.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteUserById(final long id) {
    // Runs the stale-user delete built in the constructor. The id argument serves as the time
    // cut-off for all three freshness filters, and users past it are removed only if no chat
    // reference keeps them.
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStaleUsers.acquire();
        int _argIndex = 1;
        // The same value fills all three placeholders. For example, with 5000 passed in, a user
        // referenced only by a RadarMomTopEntity row with cache_time_in_millis 4999 and by no chat
        // table is deleted. The same user with cache_time_in_millis 5000 is kept, because the
        // comparison is >=.
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // All qualifying rows go in one statement. The transaction then either commits every
            // deletion or, on an exception, none.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_innerSpan != null) {
              _innerSpan.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if (_innerSpan != null) {
              _innerSpan.finish();
            }
          }
        } finally {
          __preparedStmtOfDeleteStaleUsers.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single getUserByName(final String id) {
    // Same SQL and row mapping as findUserByName, but as a Single that emits one entity or fails.
    final String _sql = "SELECT * FROM UserShortEntity WHERE id = ?";
    // The query object comes from Room's shared pool with one argument slot. It is bound here,
    // outside the callable, so every subscription reuses the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL. Since "id = NULL" is never true in SQL, the query finds no row,
    // and the Single turns that into an error.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // createSingle runs the callable on each subscription, so the read happens at subscribe time,
    // not when this method returns.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<UserShortEntity>() {
      @Override
      public UserShortEntity call() throws Exception {
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        // The cursor is opened without copying and without a cancellation signal. It is closed in
        // finally on every path, including the empty-result throw.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name because the query selects *. A column missing
          // from the table makes getColumnIndexOrThrow throw, which fails the Single.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLocality = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
          final int _cursorIndexOfCountryCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfAbout = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfRelations = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relations");
          final int _cursorIndexOfChildren = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfDeadChildren = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deadChildren");
          final int _cursorIndexOfFamilyMembers = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "familyMembers");
          final int _cursorIndexOfIsMombassador = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_mombassador");
          final int _cursorIndexOfIsNewbie = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_newbie");
          final int _cursorIndexOfSpecialStatusLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "special_status_label");
          final int _cursorIndexOfUserNote = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_note");
          final int _cursorIndexOfIsPostsNotificationEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_on_new_posts");
          final int _cursorIndexOfPregnancy = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy");
          final int _cursorIndexOfPregnancyDays = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_days");
          final int _cursorIndexOfFetuses = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fetuses");
          final int _cursorIndexOfPregnancyImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_image");
          final int _cursorIndexOfPregnancyLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_link");
          final int _cursorIndexOfIsPrivate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_private");
          final int _cursorIndexOfIsWebHidden = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_hidden");
          final int _cursorIndexOfAllowMessaging = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allow_messaging");
          final int _cursorIndexOfAllowAddToGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allow_add_to_group");
          final int _cursorIndexOfThumbAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_avatar");
          final int _cursorIndexOfInitials = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final UserShortEntity _result;
          // Only the first row is mapped; if several rows shared an id, the rest would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            // id is read without a null check, matching the write side, which always binds a
            // string for it.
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
            // The raw text, or null for a NULL column, goes straight to imageFromJson; what comes
            // back for null depends on SerializationUtil.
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
            final List<Integer> _tmpRelations;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRelations)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRelations);
            }
            // relations is decoded with integerListFromJson, the counterpart of the JSON written
            // by updateUserIds and the full-row writers. children and deadChildren share
            // childListFromJson.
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
            // Any non-zero integer reads as true; the writers in this class only ever store 1 or
            // 0.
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
            final boolean _tmpIsPostsNotificationEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsPostsNotificationEnabled);
            _tmpIsPostsNotificationEnabled = _tmp_7 != 0;
            final int _tmpPregnancy;
            // Primitive int columns are read with getInt and have no null branch.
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
            // Arguments must stay in the same order as the entity constructor's parameters.
            // Swapping two of the same type, such as two Strings, would still compile and silently
            // mix up fields.
            _result = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpIsPostsNotificationEnabled,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
          } else {
            _result = null;
          }
          // An absent row becomes EmptyResultSetException carrying the SQL text, so the Single
          // signals an error rather than emitting null, which RxJava does not allow.
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The span is finished after the cursor closes. This read path never sets an OK status,
          // on success or on failure.
          _cursor.close();
          if (_innerSpan != null) {
            _innerSpan.finish();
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
  public io.reactivex.rxjava3.core.Flowable findUserByName(final String id) {
    // Same query as getUserByName, but observed: the Flowable re-runs the callable whenever Room
    // reports a change to UserShortEntity.
    final String _sql = "SELECT * FROM UserShortEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The table list names only UserShortEntity, so writes to other tables never trigger a
    // re-query here. The false argument means the query is not run inside a transaction.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"UserShortEntity"}, new Callable<UserShortEntity>() {
      @Override
      public UserShortEntity call() throws Exception {
        ISpan parentSpan = Sentry.getSpan();
        final ISpan _innerSpan;
        if (parentSpan != null) {
          _innerSpan = parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersDao");
        } else {
          _innerSpan = null;
        }
        // Each re-run opens a fresh cursor against the same bound statement and closes it in
        // finally.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLogin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLocality = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
          final int _cursorIndexOfCountryCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfAbout = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfRelations = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "relations");
          final int _cursorIndexOfChildren = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "children");
          final int _cursorIndexOfDeadChildren = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "deadChildren");
          final int _cursorIndexOfFamilyMembers = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "familyMembers");
          final int _cursorIndexOfIsMombassador = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_mombassador");
          final int _cursorIndexOfIsNewbie = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_newbie");
          final int _cursorIndexOfSpecialStatusLabel = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "special_status_label");
          final int _cursorIndexOfUserNote = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_note");
          final int _cursorIndexOfIsPostsNotificationEnabled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_on_new_posts");
          final int _cursorIndexOfPregnancy = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy");
          final int _cursorIndexOfPregnancyDays = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_days");
          final int _cursorIndexOfFetuses = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fetuses");
          final int _cursorIndexOfPregnancyImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_image");
          final int _cursorIndexOfPregnancyLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pregnancy_link");
          final int _cursorIndexOfIsPrivate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_private");
          final int _cursorIndexOfIsWebHidden = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_hidden");
          final int _cursorIndexOfAllowMessaging = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allow_messaging");
          final int _cursorIndexOfAllowAddToGroup = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allow_add_to_group");
          final int _cursorIndexOfThumbAvatar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_avatar");
          final int _cursorIndexOfInitials = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final UserShortEntity _result;
          // A missing row leaves _result null. RxRoom's Flowable builds each emission from a
          // Maybe, so a null result emits nothing, and the stream waits for the next table change
          // instead of failing.
          if (_cursor.moveToFirst()) {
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
            final List<Integer> _tmpRelations;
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
            final boolean _tmpIsPostsNotificationEnabled;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsPostsNotificationEnabled);
            _tmpIsPostsNotificationEnabled = _tmp_7 != 0;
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
            _result = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpIsPostsNotificationEnabled,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
          } else {
            _result = null;
          }
          // Unlike getUserByName, there is no empty-result check here; null is returned as is.
          return _result;
        } finally {
          _cursor.close();
          if (_innerSpan != null) {
            _innerSpan.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
