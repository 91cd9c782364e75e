/*
 * Runs the database work for chat topics in a Room database: reads and updates rows in the
 * ChatTopicEntity table and inserts rows into ChatSpamEntity and UserShortEntity. The constructor
 * builds insertion adapters and shared SQL statements once, and the methods reuse them. A write
 * method acquires a shared statement, binds its arguments by 1-based position, runs it inside a
 * database transaction and releases it in a finally block; the reactive writes wrap these same
 * steps in a Completable or Single that does nothing until subscribed. A read method binds a
 * pooled RoomSQLiteQuery and returns either a Single, which fails with EmptyResultSetException
 * when the query yields no usable value, or a Flowable, which runs its query again whenever
 * ChatTopicEntity changes. Each database method opens a Sentry child span only when a parent span
 * is active, and finishes it once the transaction or cursor is closed.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.data.converter.SerializationUtil;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatSpamEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;
import com.dorriren.preggie.domain.models.chat.ChatInfoForEdit;
import com.dorriren.preggie.domain.models.chat.ChatInviteInfo;
import com.dorriren.preggie.domain.models.chat.ChatMembersInfo;
import com.dorriren.preggie.domain.models.chat.ChatSettings;
import com.dorriren.preggie.domain.models.chat.OneChat;

import io.sentry.SpanStatus;
import io.sentry.Sentry;
import io.sentry.ISpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the methods of ChatTopicDao; two overrides call back into the superclass body and
 * wrap it in a transaction.
 */
public final class ChatsDaoImpl extends ChatTopicDao {
  /**
   * Holds the single database that every adapter, statement, transaction and cursor query in this
   * class is bound to.
   */
  private final RoomDatabase __db;

  /**
   * Adds one user_id per row; a row that breaks a constraint is skipped without error instead of
   * failing the call.
   */
  private final EntityInsertionAdapter<ChatSpamEntity> __insertionAdapterOfChatSpamEntity;

  /**
   * Writes a complete user row with REPLACE semantics; structured fields go in as JSON text and
   * flags as 0 or 1.
   */
  private final EntityInsertionAdapter<UserShortEntity> __insertionAdapterOfUserShortEntity;

  /**
   * Writes a complete topic row with REPLACE semantics, so a row that conflicts on a constraint is
   * deleted and this one is stored in its place.
   */
  private final EntityInsertionAdapter<ChatTopicEntity> __insertionAdapterOfChatTopicEntity;

  /**
   * Each SharedSQLiteStatement field holds one fixed SQL text from the constructor; a method
   * acquires it, binds it, runs it and releases it, so later calls reuse the compiled statement
   * instead of building a new one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldTopics;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCounts;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSilent;

  private final SharedSQLiteStatement __preparedStmtOfMarkRead;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTopic;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTitle;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCover;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMembersCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAdminsCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateBlacklistCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMembership;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAllowShare;

  private final SharedSQLiteStatement __preparedStmtOfDecrementMembersCount;

  private final SharedSQLiteStatement __preparedStmtOfMarkReadByIdOrOpponent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCase;

  private final SharedSQLiteStatement __preparedStmtOfSetUnread;

  private final SharedSQLiteStatement __preparedStmtOfAddMembersCount;

  /**
   * Stores only query text and bind logic for every adapter and statement; no SQL runs until a
   * method below is called.
   */
  public ChatsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatSpamEntity = new EntityInsertionAdapter<ChatSpamEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE means that inserting a user_id which collides on a uniqueness constraint
        // leaves the stored row alone and raises no error.
        return "INSERT OR IGNORE INTO `ChatSpamEntity` (`user_id`) VALUES (?)";
      }

      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
          final ChatSpamEntity value) {
        // The single column is bound with bindString and has no null branch, unlike the nullable
        // columns in the other adapters.
        statement.bindString(1, value.userId);
      }
    };
    this.__insertionAdapterOfUserShortEntity = new EntityInsertionAdapter<UserShortEntity>(__db) {
      @Override
      protected String createQuery() {
        // Lists 29 columns with 29 placeholders; bind below must fill positions 1 to 29 in exactly
        // this column order, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `UserShortEntity` (`id`,`name`,`login`,`email`,`type`,`avatar`,`locality`,`country_code`,`about`,`relations`,`children`,`deadChildren`,`familyMembers`,`is_mombassador`,`is_newbie`,`special_status_label`,`user_note`,`subscription_on_new_posts`,`pregnancy`,`pregnancy_days`,`fetuses`,`pregnancy_image`,`pregnancy_link`,`is_private`,`is_web_hidden`,`allow_messaging`,`allow_add_to_group`,`thumb_avatar`,`initials`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
          final UserShortEntity value) {
        // Only id is bound without a null check; every other text column below maps a Java null to
        // SQL NULL.
        statement.bindString(1, value.id);
        if (value.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.name);
        }
        if (value.login == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.login);
        }
        if (value.email == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.email);
        }
        if (value.type == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.type);
        }
        // Turns avatar into JSON through SerializationUtil; a null result is stored as SQL NULL,
        // and relations, children, deadChildren, familyMembers and pregnancyImage follow the same
        // pattern.
        final String _tmp = SerializationUtil.toJsonOrNull(value.avatar);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        if (value.locality == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.locality);
        }
        if (value.countryCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.countryCode);
        }
        if (value.about == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.about);
        }
        final String _tmp_1 = SerializationUtil.toJsonOrNull(value.relations);
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_1);
        }
        final String _tmp_2 = SerializationUtil.toJsonOrNull(value.children);
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        final String _tmp_3 = SerializationUtil.toJsonOrNull(value.deadChildren);
        if (_tmp_3 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_3);
        }
        final String _tmp_4 = SerializationUtil.toJsonOrNull(value.familyMembers);
        if (_tmp_4 == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp_4);
        }
        // Stores booleans as integers, 1 for true and 0 for false; the readers in this class turn
        // any non-zero value back into true.
        final int _tmp_5 = value.isMombassador ? 1 : 0;
        statement.bindLong(14, _tmp_5);
        final int _tmp_6 = value.isNewbie ? 1 : 0;
        statement.bindLong(15, _tmp_6);
        if (value.specialStatusLabel == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.specialStatusLabel);
        }
        if (value.userNote == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.userNote);
        }
        final int _tmp_7 = value.isPostsNotificationEnabled ? 1 : 0;
        statement.bindLong(18, _tmp_7);
        // These three values go through bindLong with no null branch, so the row always gets a
        // number in these columns.
        statement.bindLong(19, value.pregnancy);
        statement.bindLong(20, value.pregnancyDays);
        statement.bindLong(21, value.fetuses);
        final String _tmp_8 = SerializationUtil.toJsonOrNull(value.pregnancyImage);
        if (_tmp_8 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_8);
        }
        if (value.pregnancyLink == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.pregnancyLink);
        }
        final int _tmp_9 = value.isPrivate ? 1 : 0;
        statement.bindLong(24, _tmp_9);
        final int _tmp_10 = value.isWebHidden ? 1 : 0;
        statement.bindLong(25, _tmp_10);
        final int _tmp_11 = value.allowMessaging ? 1 : 0;
        statement.bindLong(26, _tmp_11);
        final int _tmp_12 = value.allowAddToGroup ? 1 : 0;
        statement.bindLong(27, _tmp_12);
        if (value.thumbAvatar == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, value.thumbAvatar);
        }
        if (value.initials == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, value.initials);
        }
      }
    };
    this.__insertionAdapterOfChatTopicEntity = new EntityInsertionAdapter<ChatTopicEntity>(__db) {
      @Override
      protected String createQuery() {
        // Lists 17 columns in the order that bind fills them; the full-row reader in
        // observeTopicsByUser looks up these same column names.
        return "INSERT OR REPLACE INTO `ChatTopicEntity` (`id`,`unread`,`title`,`cover`,`is_private`,`allow_share`,`silent`,`last_message_user_id`,`last_message_payload`,`last_message_time`,`membership`,`admins_count`,`members_count`,`blacklist_count`,`opponent_id`,`owner_id`,`datetime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
          final ChatTopicEntity value) {
        statement.bindString(1, value.getId());
        // unread is a plain counter that other statements increment, clamp at zero, set or reset.
        statement.bindLong(2, value.getUnread());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getCover() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getCover());
        }
        final int _tmp = value.isPrivate() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1 = value.getAllowShare() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        final int _tmp_2 = value.getSilent() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        if (value.getLastMessageUserId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getLastMessageUserId());
        }
        if (value.getLastMessagePayload() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getLastMessagePayload());
        }
        statement.bindLong(10, value.getLastMessageTime());
        // membership, a list of integers, is stored as JSON text and parsed back with
        // SerializationUtil.integerListFromJson by every reader that selects it.
        final String _tmp_3 = SerializationUtil.toJsonOrNull(value.getMembership());
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_3);
        }
        statement.bindLong(12, value.getAdminsCount());
        statement.bindLong(13, value.getMembersCount());
        statement.bindLong(14, value.getBlackListCount());
        if (value.getOpponentId() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getOpponentId());
        }
        if (value.getOwnerId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getOwnerId());
        }
        // datetime is the column that the old-topics delete compares against and that
        // observeAllTopics takes the maximum of.
        statement.bindLong(17, value.getDatetime());
      }
    };
    this.__preparedStmtOfDeleteOldTopics = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every topic whose datetime is strictly below the bound value; a row equal to the
        // bound is kept.
        final String _query = "DELETE FROM ChatTopicEntity WHERE datetime < ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Each run overwrites the three last-message columns and adds exactly one to unread, so
        // applying the same message twice counts it twice.
        final String _query = "UPDATE ChatTopicEntity    SET last_message_time = ?,        last_message_user_id = ?,        last_message_payload = ?,        unread = unread + 1    WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCounts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds signed deltas to three counters in one statement. For example, counts 10, 2, 0 with
        // deltas -1, 1, 0 become 9, 3, 0. No floor is applied, so a large negative delta can leave
        // a count below zero.
        final String _query = "UPDATE ChatTopicEntity SET    members_count = (members_count + ?),    admins_count = (admins_count + ?),    blacklist_count = (blacklist_count + ?) WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSilent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The caller binds silent as 1 or 0, matching how the insert adapter stores booleans.
        final String _query = "UPDATE ChatTopicEntity SET silent = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This stores 0, like the by-id-or-opponent statement.
        final String _query = "UPDATE ChatTopicEntity SET unread = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTopic = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by exact id; when no row has that id nothing changes and no error is raised.
        final String _query = "DELETE FROM ChatTopicEntity WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Overwrites the column as a whole: position 1 takes the new value and position 2 the id
        // of the row to match; the cover statement below has the same layout.
        final String _query = "UPDATE ChatTopicEntity SET title = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCover = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ChatTopicEntity SET cover = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMembersCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets an absolute value. The admins and blacklist statements below do the same, unlike
        // the additive and clamped members_count statements further down.
        final String _query = "UPDATE ChatTopicEntity SET members_count = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAdminsCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ChatTopicEntity SET admins_count = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBlacklistCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ChatTopicEntity SET blacklist_count = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMembership = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Expects the JSON text of the membership list at position 1, or NULL.
        final String _query = "UPDATE ChatTopicEntity SET membership = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllowShare = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ChatTopicEntity SET allow_share = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDecrementMembersCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Reads the current count with a subquery, subtracts the bound amount and clamps the
        // result at 0, so the id is bound at positions 1 and 3 and the amount at position 2. Count
        // 3 minus 5 gives MAX(-2, 0) = 0; count 7 minus 2 gives 5. When no row has the id, the
        // outer WHERE matches nothing.
        final String _query = "UPDATE ChatTopicEntity SET members_count = MAX(((SELECT members_count FROM ChatTopicEntity WHERE id = ?) - ?), 0) WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkReadByIdOrOpponent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // AND binds tighter than OR, so this reads id = ? OR (? NOT NULL AND opponent_id = ?).
        // Positions 2 and 3 both take the opponent id, and a NULL opponent turns off the second
        // branch, leaving only the id match. A NULL id compares as unknown and matches no row.
        final String _query = "UPDATE ChatTopicEntity SET unread = 0 WHERE id = ? OR ? NOT NULL AND opponent_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnreadCase = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds the same signed delta at positions 1 and 2 and clamps the result at 0. Unread 2
        // with delta -5 gives 0; with delta 3 it gives 5. Rows are picked by the same
        // id-or-opponent rule as the statement above, with the opponent id at positions 4 and 5.
        final String _query = "UPDATE ChatTopicEntity SET unread = CASE WHEN unread + ? < 0 THEN 0 ELSE unread + ? END WHERE id = ? OR ? NOT NULL AND opponent_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetUnread = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Stores an absolute unread value on the row with the id or, when the opponent is not
        // NULL, on every row with that opponent_id; the opponent id goes at positions 3 and 4.
        final String _query = "UPDATE ChatTopicEntity SET unread = ? WHERE id = ? OR ? NOT NULL AND opponent_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddMembersCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds the amount with no floor, unlike the clamped decrement statement above.
        final String _query = "UPDATE ChatTopicEntity SET members_count = members_count + ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections; because the return type is raw,
   * callers get no element type from it.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  /**
   * Runs the cover statement: the id argument is bound as the new cover value (NULL when id is
   * null), and title is bound as the row id to match, so the cover changes on the row whose id
   * equals title.
   */
  @Override
  public void updateTopicTitle(final String id, final String title) {
    // Sentry.getSpan returns the active span or null; a child span is created only when a parent
    // exists, so untraced calls skip tracing. Every method below starts with this same pattern.
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    // Fails fast when the current thread is inside a suspending Room transaction, where a blocking
    // write like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    // Each acquire is paired with the release in the outer finally, so the statement goes back to
    // its holder even if the transaction fails.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCover.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _stmt.bindString(_argIndex, title);
    // The outer try releases the statement even if beginTransaction throws; the inner try ends the
    // transaction on every path.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // setTransactionSuccessful is reached only if executeUpdateDelete did not throw; without
        // it, endTransaction rolls the change back.
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        // endTransaction commits or rolls back first, and the span is finished afterwards, so the
        // span's duration includes the commit. A failed run finishes the span without the OK
        // status.
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateCover.release(_stmt);
    }
  }

  @Override
  public void updateTopicPriority(final int blacklistCount, final String id) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMembersCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, blacklistCount);
    _argIndex = 2;
    _stmt.bindString(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateMembersCount.release(_stmt);
    }
  }

  @Override
  public void updateTopicTags(final List<Integer> tags, final String id) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMembership.acquire();
    int _argIndex = 1;
    final String _tmp = SerializationUtil.toJsonOrNull(tags);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindString(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateMembership.release(_stmt);
    }
  }

  @Override
  public void updateTopicName(final String topicId, final String title) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTitle.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, topicId);
    _argIndex = 2;
    _stmt.bindString(_argIndex, title);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateTitle.release(_stmt);
    }
  }

  @Override
  public io.reactivex.rxjava3.core.Completable updateTopicVisibility(final String topicId, final boolean silent) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        // Unlike the blocking writers, this method makes no assertNotSuspendingTransaction call
        // before it acquires the statement.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSilent.acquire();
        int _argIndex = 1;
        final int _tmp = silent ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, topicId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentrySpan != null) {
              _sentrySpan.setStatus(SpanStatus.OK);
            }
            // Completable.fromCallable ignores the returned value; null only signals that the call
            // finished normally.
            return null;
          } finally {
            __db.endTransaction();
            if (_sentrySpan != null) {
              _sentrySpan.finish();
            }
          }
        } finally {
          __preparedStmtOfUpdateSilent.release(_stmt);
        }
      }
    });
  }

  @Override
  public void updateTopicSpamCount(final String id, final String opponentId, final int value) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadCase.acquire();
    int _argIndex = 1;
    // Both delta placeholders take the same value, because the CASE tests unread + ? and then
    // repeats the sum in its ELSE branch.
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, value);
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 4;
    // opponentId fills positions 4 and 5: first the NOT NULL guard, then the opponent_id
    // comparison.
    if (opponentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, opponentId);
    }
    _argIndex = 5;
    if (opponentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, opponentId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateUnreadCase.release(_stmt);
    }
  }

  @Override
  public io.reactivex.rxjava3.core.Completable observeTopicById(final String topicId) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTopic.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, topicId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentrySpan != null) {
              _sentrySpan.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if (_sentrySpan != null) {
              _sentrySpan.finish();
            }
          }
        } finally {
          __preparedStmtOfDeleteTopic.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicsByUser(final String id) {
    final String _sql = "SELECT * FROM ChatTopicEntity WHERE id = ?";
    // RoomSQLiteQuery comes from a shared pool keyed by argument count; it is bound once here and
    // reused by every subscription to the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<ChatTopicEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ChatTopicEntity call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Looks up column positions by name so that SELECT * keeps working if the column order
          // differs; a missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUnread = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfIsPrivate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "is_private");
          final int _cursorIndexOfAllowShare = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allow_share");
          final int _cursorIndexOfSilent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
          final int _cursorIndexOfLastMessageUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_user_id");
          final int _cursorIndexOfLastMessagePayload = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_payload");
          final int _cursorIndexOfLastMessageTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "last_message_time");
          final int _cursorIndexOfMembership = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "membership");
          final int _cursorIndexOfAdminsCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "admins_count");
          final int _cursorIndexOfMembersCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "members_count");
          final int _cursorIndexOfBlackListCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "blacklist_count");
          final int _cursorIndexOfOpponentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "opponent_id");
          final int _cursorIndexOfOwnerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id");
          final int _cursorIndexOfDatetime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
          final ChatTopicEntity _result;
          // Only the first row is used; any further rows that match are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpUnread;
            // Non-nullable columns are read straight into primitives, while the text columns check
            // isNull first so that NULL comes back as a Java null.
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final boolean _tmpIsPrivate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
            _tmpIsPrivate = _tmp != 0;
            final boolean _tmpAllowShare;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowShare);
            _tmpAllowShare = _tmp_1 != 0;
            final boolean _tmpSilent;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSilent);
            _tmpSilent = _tmp_2 != 0;
            final String _tmpLastMessageUserId;
            if (_cursor.isNull(_cursorIndexOfLastMessageUserId)) {
              _tmpLastMessageUserId = null;
            } else {
              _tmpLastMessageUserId = _cursor.getString(_cursorIndexOfLastMessageUserId);
            }
            final String _tmpLastMessagePayload;
            if (_cursor.isNull(_cursorIndexOfLastMessagePayload)) {
              _tmpLastMessagePayload = null;
            } else {
              _tmpLastMessagePayload = _cursor.getString(_cursorIndexOfLastMessagePayload);
            }
            final long _tmpLastMessageTime;
            _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
            final List<Integer> _tmpMembership;
            final String _tmp_3;
            // membership is read as text and parsed back into a list; a NULL column passes null to
            // integerListFromJson.
            if (_cursor.isNull(_cursorIndexOfMembership)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfMembership);
            }
            _tmpMembership = SerializationUtil.integerListFromJson(_tmp_3);
            final int _tmpAdminsCount;
            _tmpAdminsCount = _cursor.getInt(_cursorIndexOfAdminsCount);
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(_cursorIndexOfMembersCount);
            final int _tmpBlackListCount;
            _tmpBlackListCount = _cursor.getInt(_cursorIndexOfBlackListCount);
            final String _tmpOpponentId;
            if (_cursor.isNull(_cursorIndexOfOpponentId)) {
              _tmpOpponentId = null;
            } else {
              _tmpOpponentId = _cursor.getString(_cursorIndexOfOpponentId);
            }
            final String _tmpOwnerId;
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null;
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
            }
            final long _tmpDatetime;
            _tmpDatetime = _cursor.getLong(_cursorIndexOfDatetime);
            _result = new ChatTopicEntity(_tmpId,_tmpUnread,_tmpTitle,_tmpCover,_tmpIsPrivate,_tmpAllowShare,_tmpSilent,_tmpLastMessageUserId,_tmpLastMessagePayload,_tmpLastMessageTime,_tmpMembership,_tmpAdminsCount,_tmpMembersCount,_tmpBlackListCount,_tmpOpponentId,_tmpOwnerId,_tmpDatetime);
          } else {
            _result = null;
          }
          // An RxJava Single cannot emit null, so a missing row becomes an error the subscriber
          // receives through onError.
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed and the span finished on every path, including when the
          // empty-result error is thrown.
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicsOfGroup(final String opponentId) {
    final String _sql = "SELECT id FROM ChatTopicEntity WHERE opponent_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, opponentId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<String>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public String call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(0)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(0);
            }
            _result = _tmpId;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeSpamOfTopic(final String topicId) {
    final String _sql = "SELECT        title,        cover FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topicId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<ChatInfoForEdit>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ChatInfoForEdit call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final ChatInfoForEdit _result;
          if(_cursor.moveToFirst()) {
            _result = new ChatInfoForEdit();
            _result.title = _cursor.getString(0);
            _result.cover = _cursor.getString(1);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable findTopic(final String topicId) {
    final String _sql = "SELECT        title,        allow_share as allowShare FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topicId);
    // The table-name array tells Room which changes rerun this query; writes to ChatSpamEntity or
    // UserShortEntity do not trigger it.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"ChatTopicEntity"}, new Callable<ChatInviteInfo>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ChatInviteInfo call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final ChatInviteInfo _result;
          if(_cursor.moveToFirst()) {
            _result = new ChatInviteInfo();
            _result.title = _cursor.getString(0);
            final boolean _tmpAllowShare;
            final int _tmp;
            _tmp = _cursor.getInt(1);
            // allow_share is stored as an integer, and any non-zero value maps to true.
            _tmpAllowShare = _tmp != 0;
            _result.allowShare = _tmpAllowShare;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicSpam(final String topicId) {
    final String _sql = "SELECT members_count FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topicId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable findTopicSpam(final String topicId) {
    final String _sql = "SELECT members_count FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topicId);
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"ChatTopicEntity"}, new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicCount(final String topicId) {
    final String _sql = "SELECT        membership,        owner_id as ownerId FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topicId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<ChatMembersInfo>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ChatMembersInfo call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final ChatMembersInfo _result;
          if(_cursor.moveToFirst()) {
            _result = new ChatMembersInfo();
            final List<Integer> _tmpMembership;
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            _tmpMembership = SerializationUtil.integerListFromJson(_tmp);
            _result.membership = _tmpMembership;
            _result.ownerId = _cursor.getString(1);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable findTopicMembers(final String topicId, final String opponentId) {
    final String _sql = "SELECT is_private FROM ChatTopicEntity WHERE ? NOT NULL AND id = ? OR ? NOT NULL AND opponent_id = ?";
    // Four placeholders: each argument is bound twice, once for its NOT NULL guard and once for
    // the comparison.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (topicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, topicId);
    }
    _argIndex = 2;
    if (topicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, topicId);
    }
    _argIndex = 3;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    _argIndex = 4;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"ChatTopicEntity"}, new Callable<List<Boolean>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Boolean> call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor count and keeps the order SQLite returns, since the
          // query has no ORDER BY.
          final List<Boolean> _result = new ArrayList<Boolean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Boolean _item;
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // A NULL column gives a null Boolean entry rather than false.
            if (_tmp == null) {
              _item = null;
            } else {
              _item = _tmp != 0;
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicMessageList(final String topicId) {
    final String _sql = "SELECT id as chatId,        title,        cover,        allow_share as allowShare,        silent,        membership,        admins_count as adminsCount,        members_count as membersCount,        blacklist_count as blocklistCount FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topicId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<ChatSettings>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ChatSettings call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final ChatSettings _result;
          if(_cursor.moveToFirst()) {
            final String _tmpChatId;
            _tmpChatId = _cursor.getString(0);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(1);
            final String _tmpCover;
            _tmpCover = _cursor.getString(2);
            final boolean _tmpAllowShare;
            final int _tmp;
            _tmp = _cursor.getInt(3);
            _tmpAllowShare = _tmp != 0;
            final boolean _tmpSilent;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(4);
            _tmpSilent = _tmp_1 != 0;
            final List<Integer> _tmpMembership;
            final String _tmp_2;
            if (_cursor.isNull(5)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(5);
            }
            _tmpMembership = SerializationUtil.integerListFromJson(_tmp_2);
            final int _tmpAdminsCount;
            _tmpAdminsCount = _cursor.getInt(6);
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(7);
            final int _tmpBlocklistCount;
            _tmpBlocklistCount = _cursor.getInt(8);
            // A missing row is the only case that leads to the empty-result error; NULL column
            // values go into the object as they are read.
            _result = new ChatSettings(_tmpChatId,_tmpTitle,_tmpCover,_tmpAllowShare,_tmpSilent,_tmpMembership,_tmpAdminsCount,_tmpMembersCount,_tmpBlocklistCount);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicByKey(final String topicId) {
    final String _sql = "SELECT unread FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, topicId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<Integer>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Integer call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeAllTopics() {
    final String _sql = "SELECT MAX(datetime) FROM ChatTopicEntity";
    // The argument count is 0 because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<Long>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Long call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Flowable findTopicsByPair(final String topicId, final String opponentId) {
    final String _sql = "SELECT c.id as chatId,        c.unread,        c.title,        c.is_private as isPrivate,        c.allow_share as allowShare,        c.silent,        c.members_count as membersCount,        c.membership,        c.opponent_id as opponentId FROM ChatTopicEntity c WHERE ? NOT NULL AND c.id = ? OR ? NOT NULL AND opponent_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (topicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, topicId);
    }
    _argIndex = 2;
    if (topicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, topicId);
    }
    _argIndex = 3;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    _argIndex = 4;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"ChatTopicEntity"}, new Callable<OneChat>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public OneChat call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final OneChat _result;
          if(_cursor.moveToFirst()) {
            final String _tmpChatId;
            if (_cursor.isNull(0)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getString(0);
            }
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(1);
            final String _tmpTitle;
            if (_cursor.isNull(2)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(2);
            }
            final boolean _tmpIsPrivate;
            final int _tmp;
            _tmp = _cursor.getInt(3);
            _tmpIsPrivate = _tmp != 0;
            final boolean _tmpAllowShare;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(4);
            _tmpAllowShare = _tmp_1 != 0;
            final boolean _tmpSilent;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(5);
            _tmpSilent = _tmp_2 != 0;
            final int _tmpMembersCount;
            _tmpMembersCount = _cursor.getInt(6);
            final List<Integer> _tmpMembership;
            final String _tmp_3;
            if (_cursor.isNull(7)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(7);
            }
            _tmpMembership = SerializationUtil.integerListFromJson(_tmp_3);
            final String _tmpOpponentId;
            if (_cursor.isNull(8)) {
              _tmpOpponentId = null;
            } else {
              _tmpOpponentId = _cursor.getString(8);
            }
            // OneChat takes membership before membersCount, the reverse of their column order in
            // the SELECT, which is why positions 7 and 6 appear in that order here.
            _result = new OneChat(_tmpChatId,_tmpUnread,_tmpTitle,_tmpIsPrivate,_tmpAllowShare,_tmpSilent,_tmpMembership,_tmpMembersCount,_tmpOpponentId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicUnread(final String id) {
    final String _sql = "SELECT IFNULL(opponent_id, '') FROM ChatTopicEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<String>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public String call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            if (_cursor.isNull(0)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(0);
            }
            _result = _tmpUserId;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicStatus(final String userId) {
    final String _sql = "SELECT * FROM ChatSpamEntity WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<ChatSpamEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public ChatSpamEntity call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Like the full topic reader, this looks the column up by name because the query selects
          // *.
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final ChatSpamEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            _result = new ChatSpamEntity(_tmpUserId);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.CompletableSource findSpamByType(final String topicId, final int value) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfAddMembersCount.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, value);
        _argIndex = 2;
        _stmt.bindString(_argIndex, topicId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentrySpan != null) {
              _sentrySpan.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if (_sentrySpan != null) {
              _sentrySpan.finish();
            }
          }
        } finally {
          __preparedStmtOfAddMembersCount.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertTopic(final ChatTopicEntity topic) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        // Unlike the statement-based writers, this method has no statement to acquire or release;
        // the adapter manages its own statement inside insert.
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatTopicEntity.insert(topic);
          __db.setTransactionSuccessful();
          if (_sentrySpan != null) {
            _sentrySpan.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public void updateTopicStatus(final String topicId, final int membersCount) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDecrementMembersCount.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, topicId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, membersCount);
    _argIndex = 3;
    _stmt.bindString(_argIndex, topicId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDecrementMembersCount.release(_stmt);
    }
  }

  @Override
  public io.reactivex.rxjava3.core.Completable insertSpam(final ChatSpamEntity spam) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatSpamEntity.insert(spam);
          __db.setTransactionSuccessful();
          if (_sentrySpan != null) {
            _sentrySpan.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentrySpan != null) {
            _sentrySpan.finish();
          }
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Single observeTopicsPage(final String topicId, final String opponentId,
      final int unread) {
    return io.reactivex.rxjava3.core.Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfSetUnread.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, unread);
        _argIndex = 2;
        if (topicId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, topicId);
        }
        _argIndex = 3;
        if (opponentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, opponentId);
        }
        _argIndex = 4;
        if (opponentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, opponentId);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of affected rows, which is boxed as the
            // Single's value; it is captured before the commit, and the transaction still ends in
            // the finally block.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentrySpan != null) {
              _sentrySpan.setStatus(SpanStatus.OK);
            }
            return _result;
          } finally {
            __db.endTransaction();
            if (_sentrySpan != null) {
              _sentrySpan.finish();
            }
          }
        } finally {
          __preparedStmtOfSetUnread.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable deleteTopic(final String topicId) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        // Uses the statement that stores unread = 0 for the given id. No row is deleted here.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfMarkRead.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, topicId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentrySpan != null) {
              _sentrySpan.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if (_sentrySpan != null) {
              _sentrySpan.finish();
            }
          }
        } finally {
          __preparedStmtOfMarkRead.release(_stmt);
        }
      }
    });
  }

  @Override
  public io.reactivex.rxjava3.core.Completable findTopicsRange(final int membersCount, final int adminsCount,
      final int blacklistCount, final String topicId) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() {
        ISpan span = Sentry.getSpan();
        ISpan _sentrySpan = null;
        if(span != null) {
          _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
        }
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCounts.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, membersCount);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, adminsCount);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, blacklistCount);
        _argIndex = 4;
        _stmt.bindString(_argIndex, topicId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentrySpan != null) {
              _sentrySpan.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if (_sentrySpan != null) {
              _sentrySpan.finish();
            }
          }
        } finally {
          __preparedStmtOfUpdateCounts.release(_stmt);
        }
      }
    });
  }

  @Override
  public void updateTopicNames(final String oldTitle, final String title, final String opponentId) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.beginTransaction();
    try {
      // Methods of this class called from the superclass open their own transactions, which nest
      // inside this one, so only the outer endTransaction decides the commit.
      super.updateTopicNames(oldTitle, title, opponentId);
      __db.setTransactionSuccessful();
      if (_sentrySpan != null) {
        _sentrySpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentrySpan != null) {
        _sentrySpan.finish();
      }
    }
  }

  @Override
  public void updateTopicFieldsIfChanged(final boolean isPrivate, final String membersCount,
      final boolean silent, final String coverUrl, final boolean allowShare, final int adminsCount,
      final boolean title, final int blockListCount, final boolean containsBlackListCount,
      final List<Integer> opponentId, final String ownerId) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.beginTransaction();
    try {
      super.updateTopicFieldsIfChanged(isPrivate, membersCount, silent, coverUrl, allowShare, adminsCount, title, blockListCount, containsBlackListCount, opponentId, ownerId);
      __db.setTransactionSuccessful();
      if (_sentrySpan != null) {
        _sentrySpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentrySpan != null) {
        _sentrySpan.finish();
      }
    }
  }

  @Override
  public void updateTopicLevel(final int adminsCount, final String id) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAdminsCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, adminsCount);
    _argIndex = 2;
    _stmt.bindString(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateAdminsCount.release(_stmt);
    }
  }

  @Override
  public void updateTopicFlag(final String topicId, final boolean allowShare) {
    ISpan span = Sentry.getSpan();
    ISpan _sentrySpan = null;
    if(span != null) {
      _sentrySpan = span.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsDao");
    }
    __db.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllowShare.acquire();
    int _argIndex = 1;
    final int _tmp = allowShare ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindString(_argIndex, topicId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentrySpan != null) {
          _sentrySpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentrySpan != null) {
          _sentrySpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateAllowShare.release(_stmt);
    }
  }
}
