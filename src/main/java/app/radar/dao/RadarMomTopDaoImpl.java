/*
 * Stores RadarMomTopEntity rows, each tying a user id to a status, a url, a cache time and an
 * optional group_moms_top_id, and reads back matching UserShortEntity users. insertDistances
 * writes rows in bulk, getRadarUsersWithDistance streams the users sharing the group_moms_top_id
 * of the newest row fresher than a cutoff and re-queries whenever either table changes, and the
 * two delete methods prune rows by age or by status and url. All queries share one RoomDatabase;
 * the writes run inside a transaction and return Completables that do nothing until subscribed.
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

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.radar.RadarMomTopEntity;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.converter.SerializationUtil;

/**
 * Unchecked warnings are silenced because the overridden signatures use raw List and Flowable
 * types, and insertDistances hands its raw list straight to the typed insertion adapter.
 */
@SuppressWarnings("unchecked")
public final class RadarMomTopDaoImpl extends RadarMomsAroundQueries {
  /**
   * Every statement, query and transaction in this class goes through this one database handle.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused; each insert goes through INSERT OR REPLACE, so a row that clashes
   * with an existing key or unique column replaces the old row rather than failing.
   */
  private final EntityInsertionAdapter<RadarMomTopEntity> __insertionAdapterOfRadarMomTopEntity;

  /**
   * Shared delete-by-age statement; each call must acquire it and release it again, which
   * deleteExpiredMoms does in an outer finally so a failed delete still hands it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

  /**
   * Shared delete statement for one exact status and url pair, used by deleteTopMoms under the
   * same acquire and release rule.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByStatus;

  /**
   * Only sets up the adapter and statements; their SQL is compiled later, when a method first
   * acquires them.
   */
  public RadarMomTopDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRadarMomTopEntity = new EntityInsertionAdapter<RadarMomTopEntity>(__db) {
      @Override
      protected String createQuery() {
        // Column order here fixes the bind indexes below: status 1, url 2, user id 3, cache time
        // 4, group_moms_top_id 5.
        return "INSERT OR REPLACE INTO `RadarMomTopEntity` (`mom_status`,`url`,`user_id`,`cache_time_in_millis`,`group_moms_top_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RadarMomTopEntity value) {
        // bindString does not take null, so momStatus, url and userId must be set before insert;
        // only groupMomsTopId is allowed to be null.
        stmt.bindString(1, value.momStatus);
        stmt.bindString(2, value.url);
        stmt.bindString(3, value.userId);
        stmt.bindLong(4, value.cacheTimeInMillis);
        // A null group_moms_top_id is stored as NULL, and such a row never matches the group
        // equality in getRadarUsersWithDistance, because a comparison with NULL is never true.
        if (value.groupMomsTopId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.groupMomsTopId);
        }
      }
    };
    this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with a cutoff of 1000, rows cached at 999 go and a row cached at
        // exactly 1000 stays.
        final String _query = "DELETE FROM RadarMomTopEntity WHERE cache_time_in_millis < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RadarMomTopEntity WHERE mom_status = ? AND url = ?";
        return _query;
      }
    };
  }

  // Returns an empty list.
  public static List getTypeConverters() {
    return Collections.emptyList();
  }

  /**
   * Deletes every row, across all statuses and urls, whose cache time is below the cutoff, in one
   * transaction; nothing runs until the Completable is subscribed, and each subscription runs the
   * delete again.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable deleteExpiredMoms(final long cacheTimeInMillis) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentry_tracer_hub = Sentry.getSpan();
        // A child span is opened only when a parent span is active; with none, every span call
        // below is skipped by the null checks.
        final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsTopDao") : null;
        // Bound outside the transaction; the outer finally returns the statement even when the
        // transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cacheTimeInMillis);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Marking success is what makes endTransaction commit; if executeUpdateDelete throws,
            // this is skipped, endTransaction rolls the delete back and the span finishes without
            // an OK status.
            __db.setTransactionSuccessful();
            if (_sentry_tracer_conn != null) _sentry_tracer_conn.setStatus(SpanStatus.OK);
            return null;
          } finally {
            __db.endTransaction();
            if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
          }
        } finally {
          __preparedStmtOfDeleteByTime.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes the rows of one exact status and url pair across every group_moms_top_id and cache
   * time, leaving other pairs untouched, in one transaction on subscription.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable deleteTopMoms(final String momStatus, final String url) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentry_tracer_hub = Sentry.getSpan();
        final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsTopDao") : null;
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStatus.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, momStatus);
        _argIndex = 2;
        _stmt.bindString(_argIndex, url);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentry_tracer_conn != null) _sentry_tracer_conn.setStatus(SpanStatus.OK);
            return null;
          } finally {
            __db.endTransaction();
            if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
          }
        } finally {
          __preparedStmtOfDeleteByStatus.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits the users whose rows carry the group_moms_top_id of the newest row for this status and
   * url that is fresher than cacheTimeInMillis, then emits again each time UserShortEntity or
   * RadarMomTopEntity changes.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable getRadarUsersWithDistance(final String momStatus,
      final String url, final long cacheTimeInMillis) {
    // The innermost query finds the newest cache time for the pair above the cutoff, the middle
    // one takes that row's group_moms_top_id, and the outer filter keeps users listed in that
    // group for the pair. Example: cutoff 1000 with rows at 900 (group a), 1200 (group a) and 1500
    // (group b) gives MAX 1500, then group b, so only group b's users come back, sorted ascending
    // by the joined cache time. If no row is newer than the cutoff, MAX is NULL and the list is
    // empty.
    final String _sql = "SELECT UserShortEntity.* FROM UserShortEntity LEFT JOIN RadarMomTopEntity ON id = user_id AND mom_status = ? AND url = ? WHERE id IN ("
            + "   SELECT user_id "
            + "   FROM RadarMomTopEntity "
            + "   WHERE  mom_status = ? AND url = ? AND group_moms_top_id = ("
            + "       SELECT group_moms_top_id FROM RadarMomTopEntity WHERE cache_time_in_millis = ("
            + "           SELECT MAX(cache_time_in_millis) FROM RadarMomTopEntity "
            + "               WHERE mom_status = ? AND url = ? AND cache_time_in_millis > ?"
            + "       )"
            + "   )"
            + ") ORDER BY cache_time_in_millis ASC";
    // Seven placeholders: status and url for the join, again for the group filter, again for the
    // MAX query, then the cutoff; the bindings below must keep that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindString(_argIndex, momStatus);
    _argIndex = 2;
    _statement.bindString(_argIndex, url);
    _argIndex = 3;
    _statement.bindString(_argIndex, momStatus);
    _argIndex = 4;
    _statement.bindString(_argIndex, url);
    _argIndex = 5;
    _statement.bindString(_argIndex, momStatus);
    _argIndex = 6;
    _statement.bindString(_argIndex, url);
    _argIndex = 7;
    _statement.bindLong(_argIndex, cacheTimeInMillis);
    // Room re-runs the callable whenever either listed table is invalidated; the statement bound
    // above is reused for every run, so the arguments stay fixed for the life of the Flowable. The
    // false flag runs the query outside a transaction.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"UserShortEntity","RadarMomTopEntity"}, new Callable<List<UserShortEntity>>() {
      @Override
      public List<UserShortEntity> call() throws Exception {
        final ISpan _sentry_tracer_hub = Sentry.getSpan();
        final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsTopDao") : null;
        // No cancellation signal is passed, so a running query cannot be interrupted from here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws when a column is absent, so renaming a UserShortEntity
          // column breaks this mapping at run time.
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
          // Presized to the row count; an empty result yields an empty list, not null.
          final List<UserShortEntity> _result = new ArrayList<UserShortEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserShortEntity _item;
            final String _tmpId;
            // id is read without a null check, unlike the optional text columns that follow.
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
            // Nullable JSON text is handed to SerializationUtil to become an Image; relations,
            // children, dead children, family members and the pregnancy image follow the same
            // pattern with their own converters.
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
            final List _tmpRelations;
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
            // Flags are stored as integers; any nonzero value, not only 1, maps to true.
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
            final boolean _tmpSubscriptionOnNewPosts;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfSubscriptionOnNewPosts);
            _tmpSubscriptionOnNewPosts = _tmp_7 != 0;
            final int _tmpPregnancy;
            // Numeric columns are read straight into ints with no null branch.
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
            // Arguments are positional, so their order must match the UserShortEntity constructor
            // exactly; swapping two same-typed fields would compile and silently mix values.
            _item = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpSubscriptionOnNewPosts,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing and finishing run even if mapping throws; this query never sets an OK status
          // on its span.
          _cursor.close();
          if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts the whole list in one transaction, so if any element fails none are kept; an empty
   * list commits with nothing written. Elements must be RadarMomTopEntity instances, since the raw
   * list goes straight to the typed adapter.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable insertDistances(final List users) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentry_tracer_hub = Sentry.getSpan();
        final ISpan _sentry_tracer_conn = _sentry_tracer_hub != null ? _sentry_tracer_hub.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.RadarMomsTopDao") : null;
        __db.beginTransaction();
        try {
          __insertionAdapterOfRadarMomTopEntity.insert(users);
          __db.setTransactionSuccessful();
          if (_sentry_tracer_conn != null) _sentry_tracer_conn.setStatus(SpanStatus.OK);
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_tracer_conn != null) _sentry_tracer_conn.finish();
        }
      }
    });
  }
}
