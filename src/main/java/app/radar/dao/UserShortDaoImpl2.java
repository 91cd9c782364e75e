/*
 * Writes one user summary row into the UserShortEntity table from a Kotlin suspend call. The
 * insertion adapter turns an entity into 29 positional values: nullable text as text or NULL,
 * booleans as 1 or 0, whole numbers as longs, and nested objects such as avatar, relations and
 * children as JSON text. insertUserSuspend hands the write to CoroutinesRoom, which runs it inside
 * a Room transaction and resumes the caller when it completes.
 */
package app.radar.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.dorriren.preggie.data.model.room.entity.UserShortEntity;

import app.data.converter.SerializationUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserShortDaoImpl2 implements UserShortSuspendDao {
    private final RoomDatabase database;
    /**
     * Built once per DAO, so Room reuses its compiled INSERT on every insert call.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public UserShortDaoImpl2(RoomDatabase database) {
        this.database = database;
        // Bind positions 1 to 29 follow the column list in createQuery one for one; adding,
        // removing or reordering a column means changing both lists together.
        this.insertionAdapter = new EntityInsertionAdapter<UserShortEntity>(database) {
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, UserShortEntity userShortEntity) {
                // id is the only text field bound without a null check, so each entity passed in
                // needs its id set.
                supportSQLiteStatement.bindString(1, userShortEntity.id);
                if (userShortEntity.name == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, userShortEntity.name);
                }
                if (userShortEntity.login == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, userShortEntity.login);
                }
                if (userShortEntity.email == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, userShortEntity.email);
                }
                if (userShortEntity.type == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, userShortEntity.type);
                }
                // Nested objects are stored as JSON text in one column. If toJsonOrNull gives null,
                // the column is stored as SQL NULL rather than as a string.
                String avatarJson = SerializationUtil.toJsonOrNull(userShortEntity.avatar);
                if (avatarJson == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, avatarJson);
                }
                if (userShortEntity.locality == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, userShortEntity.locality);
                }
                if (userShortEntity.countryCode == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, userShortEntity.countryCode);
                }
                if (userShortEntity.about == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, userShortEntity.about);
                }
                // relations, children, deadChildren, familyMembers and pregnancyImage take the
                // same toJsonOrNull path as avatar, at positions 10 to 13 and 22.
                String relationsJson = SerializationUtil.toJsonOrNull(userShortEntity.relations);
                if (relationsJson == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, relationsJson);
                }
                String childrenJson = SerializationUtil.toJsonOrNull(userShortEntity.children);
                if (childrenJson == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, childrenJson);
                }
                String deadChildrenJson = SerializationUtil.toJsonOrNull(userShortEntity.deadChildren);
                if (deadChildrenJson == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, deadChildrenJson);
                }
                String familyMembersJson = SerializationUtil.toJsonOrNull(userShortEntity.familyMembers);
                if (familyMembersJson == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, familyMembersJson);
                }
                // Booleans become 1 or 0: isMombassador true binds 1 at position 14, false binds
                // 0; positions 15, 18 and 24 to 27 follow the same rule.
                supportSQLiteStatement.bindLong(14, userShortEntity.isMombassador ? 1L : 0L);
                supportSQLiteStatement.bindLong(15, userShortEntity.isNewbie ? 1L : 0L);
                if (userShortEntity.specialStatusLabel == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, userShortEntity.specialStatusLabel);
                }
                if (userShortEntity.userNote == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindString(17, userShortEntity.userNote);
                }
                // isPostsNotificationEnabled fills the subscription_on_new_posts column, so field
                // and column names differ at position 18.
                supportSQLiteStatement.bindLong(18, userShortEntity.isPostsNotificationEnabled ? 1L : 0L);
                // pregnancy, pregnancyDays and fetuses are primitives bound as numbers, so these
                // three columns never receive NULL from this adapter.
                supportSQLiteStatement.bindLong(19, userShortEntity.pregnancy);
                supportSQLiteStatement.bindLong(20, userShortEntity.pregnancyDays);
                supportSQLiteStatement.bindLong(21, userShortEntity.fetuses);
                String pregnancyImageJson = SerializationUtil.toJsonOrNull(userShortEntity.pregnancyImage);
                if (pregnancyImageJson == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, pregnancyImageJson);
                }
                if (userShortEntity.pregnancyLink == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindString(23, userShortEntity.pregnancyLink);
                }
                supportSQLiteStatement.bindLong(24, userShortEntity.isPrivate ? 1L : 0L);
                supportSQLiteStatement.bindLong(25, userShortEntity.isWebHidden ? 1L : 0L);
                supportSQLiteStatement.bindLong(26, userShortEntity.allowMessaging ? 1L : 0L);
                supportSQLiteStatement.bindLong(27, userShortEntity.allowAddToGroup ? 1L : 0L);
                if (userShortEntity.thumbAvatar == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, userShortEntity.thumbAvatar);
                }
                if (userShortEntity.initials == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, userShortEntity.initials);
                }
            }

            @Override
            protected String createQuery() {
                // OR REPLACE overwrites any row that conflicts on a unique key, so inserting a
                // user with a known id replaces the stored summary in full, including columns that
                // are now null.
                return "INSERT OR REPLACE INTO `UserShortEntity` (`id`,`name`,`login`,`email`,`type`,`avatar`,`locality`,`country_code`,`about`,`relations`,`children`,`deadChildren`,`familyMembers`,`is_mombassador`,`is_newbie`,`special_status_label`,`user_note`,`subscription_on_new_posts`,`pregnancy`,`pregnancy_days`,`fetuses`,`pregnancy_image`,`pregnancy_link`,`is_private`,`is_web_hidden`,`allow_messaging`,`allow_add_to_group`,`thumb_avatar`,`initials`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    /**
     * Room asks for converters to supply at build time; this DAO needs none because JSON
     * conversion is done inline through SerializationUtil.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertUserSuspend(final UserShortEntity userShortEntity, Continuation<? super Unit> continuation) {
        // The true flag makes CoroutinesRoom run the callable on Room's transaction executor and
        // suspend the caller until it finishes; the returned Object is Room's value for the
        // continuation.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan parentSpan = Sentry.getSpan();
                ISpan span = parentSpan != null ? parentSpan.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.UsersFlowDao") : null;
                // The explicit transaction ties the insert to its commit; if insert throws,
                // endTransaction rolls back and the span finishes without an OK status.
                UserShortDaoImpl2.this.database.beginTransaction();
                try {
                    UserShortDaoImpl2.this.insertionAdapter.insert(userShortEntity);
                    UserShortDaoImpl2.this.database.setTransactionSuccessful();
                    if (span != null) {
                        span.setStatus(SpanStatus.OK);
                    }
                    // Unit.INSTANCE is the value the suspend call resumes with.
                    return Unit.INSTANCE;
                } finally {
                    UserShortDaoImpl2.this.database.endTransaction();
                    if (span != null) {
                        span.finish();
                    }
                }
            }
        }, continuation);
    }
}
