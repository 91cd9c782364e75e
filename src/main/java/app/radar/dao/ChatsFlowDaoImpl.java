/*
 * Maps chat topics and short user profiles between Room tables and entity objects, and runs the
 * chat-related reads and writes as suspend calls through CoroutinesRoom.execute. Two insertion
 * adapters turn entities into bound INSERT OR REPLACE rows, and shared SQL statements are reused
 * for the single-row updates and deletes. Each write acquires its statement, binds arguments, and
 * runs in its own transaction before releasing the statement. The two reads join each chat to
 * matching user rows and group the users per chat in an insertion-ordered map. Every call wraps
 * its work in a Sentry child span when a parent span is active, and finishes that span in a
 * finally block.
 */
package app.radar.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.AmbiguousColumnResolver;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.SerializationUtil;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every field is built once in the constructor from the same RoomDatabase, so all adapters and
 * statements run against that one database and share its connection and transaction state.
 */
public final class ChatsFlowDaoImpl implements ChatsFlowDao {
    /**
     * Used both to open the explicit transactions in the write methods and as the target of
     * CoroutinesRoom.execute and DBUtil.query in the reads.
     */
    private final RoomDatabase database;
    /**
     * Writes ChatTopicEntity rows; its bind order must match the 17-column list in its INSERT
     * text, position by position.
     */
    private final EntityInsertionAdapter chatTopicInsertionAdapter;
    /**
     * Writes UserShortEntity rows; it is separate from the chat adapter so insertChatsAndUsers can
     * insert both lists inside one transaction.
     */
    private final EntityInsertionAdapter userShortInsertionAdapter;
    /**
     * SharedSQLiteStatement objects compile their SQL once and hand out a reusable statement on
     * acquire, so each caller must release it after use, as every write method here does in a
     * finally block.
     */
    private final SharedSQLiteStatement deleteAllChatsStatement;
    private final SharedSQLiteStatement updateLastMessageStatement;
    private final SharedSQLiteStatement updateSilentStatement;
    private final SharedSQLiteStatement markUnreadStatement;
    private final SharedSQLiteStatement deleteChatStatement;
    private final SharedSQLiteStatement deleteMessageStatesStatement;
    private final SharedSQLiteStatement deleteChatMessagesStatement;
    private final SharedSQLiteStatement deletePendingMessagesStatement;

    /**
     * Returns Collections.emptyList(), which is immutable, so callers that try to add to the
     * result get an UnsupportedOperationException.
     */
    public static List emptyChatList() {
        List emptyList = Collections.emptyList();
        return emptyList;
    }

    /**
     * Delegates to the body that ChatsFlowDao.DefaultImpls provides for getChatInTransaction,
     * passing this DAO and the continuation through unchanged. getChatInTransaction calls it from
     * inside a transaction block, so the delegated work runs in that transaction.
     */
    private Object getChatDefault(String chatId, Continuation continuation) {
        Object chat = ChatsFlowDao.DefaultImpls.getChatInTransaction(this, chatId, continuation);
        return chat;
    }

    /**
     * Stores the database first, then builds every adapter and shared statement against it. None
     * of them runs SQL until a DAO method calls it.
     */
    public ChatsFlowDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.chatTopicInsertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            protected String createQuery() {
                // With OR REPLACE, inserting a chat whose id already exists replaces the whole
                // stored row, so any column left null or zero in the new entity overwrites the old
                // value rather than keeping it.
                return "INSERT OR REPLACE INTO `ChatTopicEntity` (`id`,`unread`,`title`,`cover`,`is_private`,`allow_share`,`silent`,`last_message_user_id`,`last_message_payload`,`last_message_time`,`membership`,`admins_count`,`members_count`,`blacklist_count`,`opponent_id`,`owner_id`,`datetime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, ChatTopicEntity chatTopicEntity) {
                // The id is bound with bindString without a null check, so the entity must carry a
                // non-null id; the nullable text columns below take the null branch instead.
                supportSQLiteStatement.bindString(1, chatTopicEntity.getId());
                // The int unread count is widened to long because SQLite integer binding only
                // takes long values.
                supportSQLiteStatement.bindLong(2, (long)chatTopicEntity.getUnread());
                // Nullable text columns follow one pattern: SQL NULL when the getter returns null,
                // otherwise the string, so readers must check isNull before getString.
                if (chatTopicEntity.getTitle() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, chatTopicEntity.getTitle());
                }
                if (chatTopicEntity.getCover() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, chatTopicEntity.getCover());
                }
                // Booleans are stored as 1 or 0. The read methods decode any non-zero value as
                // true, so a stored 2 would also read back as true.
                supportSQLiteStatement.bindLong(5, chatTopicEntity.isPrivate() ? 1 : 0);
                supportSQLiteStatement.bindLong(6, chatTopicEntity.getAllowShare() ? 1 : 0);
                supportSQLiteStatement.bindLong(7, chatTopicEntity.getSilent() ? 1 : 0);
                if (chatTopicEntity.getLastMessageUserId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, chatTopicEntity.getLastMessageUserId());
                }
                if (chatTopicEntity.getLastMessagePayload() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, chatTopicEntity.getLastMessagePayload());
                }
                // lastMessageTime is bound without a null branch, since it comes from a primitive
                // long getter.
                supportSQLiteStatement.bindLong(10, chatTopicEntity.getLastMessageTime());
                // Membership is stored as JSON text from toJsonOrNull. getChatsByMembership
                // filters on this text, so changing the serialized form changes which rows that
                // query matches.
                String membershipJson = SerializationUtil.toJsonOrNull(chatTopicEntity.getMembership());
                // Binds SQL NULL when toJsonOrNull returns null, and the JSON text otherwise.
                if (membershipJson == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, membershipJson);
                }
                // The three counts are ints widened to long, in the same column order as the
                // INSERT text: admins_count, members_count, blacklist_count.
                supportSQLiteStatement.bindLong(12, (long)chatTopicEntity.getAdminsCount());
                supportSQLiteStatement.bindLong(13, (long)chatTopicEntity.getMembersCount());
                supportSQLiteStatement.bindLong(14, (long)chatTopicEntity.getBlackListCount());
                if (chatTopicEntity.getOpponentId() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, chatTopicEntity.getOpponentId());
                }
                if (chatTopicEntity.getOwnerId() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, chatTopicEntity.getOwnerId());
                }
                // Index 17 is the last placeholder; adding a column means extending both the
                // INSERT text and this binding sequence.
                supportSQLiteStatement.bindLong(17, chatTopicEntity.getDatetime());
            }

            // Room's adapter calls this untyped hook for each entity; the cast means a list
            // holding anything but ChatTopicEntity fails with ClassCastException partway through
            // an insert.
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                this.bindEntity(supportSQLiteStatement, (ChatTopicEntity)entity);
            }
        };
        this.userShortInsertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            protected String createQuery() {
                // Twenty-nine columns, with is_private at position 24. The read queries list user
                // columns in a different order, with is_private second, so write positions and
                // read positions do not line up.
                return "INSERT OR REPLACE INTO `UserShortEntity` (`id`,`name`,`login`,`email`,`type`,`avatar`,`locality`,`country_code`,`about`,`relations`,`children`,`deadChildren`,`familyMembers`,`is_mombassador`,`is_newbie`,`special_status_label`,`user_note`,`subscription_on_new_posts`,`pregnancy`,`pregnancy_days`,`fetuses`,`pregnancy_image`,`pregnancy_link`,`is_private`,`is_web_hidden`,`allow_messaging`,`allow_add_to_group`,`thumb_avatar`,`initials`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            protected void bindEntity(SupportSQLiteStatement supportSQLiteStatement, UserShortEntity userShortEntity) {
                // The user id is read from a public field and bound without a null check, so it
                // must be non-null, in the same way as the chat id.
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
                // List and image fields are written as JSON text. A null from toJsonOrNull is
                // stored as SQL NULL.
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
                // Flags are stored as 1 or 0; reads turn any non-zero value back into true.
                supportSQLiteStatement.bindLong(14, userShortEntity.isMombassador ? 1 : 0);
                supportSQLiteStatement.bindLong(15, userShortEntity.isNewbie ? 1 : 0);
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
                // The field isPostsNotificationEnabled is stored under the column
                // subscription_on_new_posts, so the Java name and the SQL name differ here.
                supportSQLiteStatement.bindLong(18, userShortEntity.isPostsNotificationEnabled ? 1 : 0);
                // Pregnancy, pregnancyDays and fetuses are ints widened to long, with no null
                // branch.
                supportSQLiteStatement.bindLong(19, (long)userShortEntity.pregnancy);
                supportSQLiteStatement.bindLong(20, (long)userShortEntity.pregnancyDays);
                supportSQLiteStatement.bindLong(21, (long)userShortEntity.fetuses);
                // Image fields go through the same JSON path as the avatar; a null image becomes
                // SQL NULL.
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
                // Privacy and permission flags fill positions 24 to 27 in the order the INSERT
                // text lists them.
                supportSQLiteStatement.bindLong(24, userShortEntity.isPrivate ? 1 : 0);
                supportSQLiteStatement.bindLong(25, userShortEntity.isWebHidden ? 1 : 0);
                supportSQLiteStatement.bindLong(26, userShortEntity.allowMessaging ? 1 : 0);
                supportSQLiteStatement.bindLong(27, userShortEntity.allowAddToGroup ? 1 : 0);
                if (userShortEntity.thumbAvatar == null) {
                    supportSQLiteStatement.bindNull(28);
                } else {
                    supportSQLiteStatement.bindString(28, userShortEntity.thumbAvatar);
                }
                // initials fills the 29th and final placeholder.
                if (userShortEntity.initials == null) {
                    supportSQLiteStatement.bindNull(29);
                } else {
                    supportSQLiteStatement.bindString(29, userShortEntity.initials);
                }
            }

            // Casts each element to UserShortEntity, so the users list passed to
            // insertChatsAndUsers must hold only that type.
            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                this.bindEntity(supportSQLiteStatement, (UserShortEntity)entity);
            }
        };
        // Clears only ChatTopicEntity; users, messages, message states and pending messages stay
        // in their own tables.
        this.deleteAllChatsStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatTopicEntity";
            }
        };
        // Sets the three last-message columns and increments unread in one statement, so the
        // read-modify-write of the counter happens inside SQLite rather than in Java. Example: a
        // chat with unread 2 ends with unread 3.
        this.updateLastMessageStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ChatTopicEntity    SET last_message_time = ?,        last_message_user_id = ?,        last_message_payload = ?,        unread = unread + 1    WHERE id = ?";
            }
        };
        // Placeholder 1 is the 1 or 0 flag, and placeholder 2 is the chat id.
        this.updateSilentStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ChatTopicEntity SET silent = ? WHERE id = ?";
            }
        };
        // Changes a row only when its unread is 0. A chat that already has unread 5 keeps 5, and
        // the statement reports 0 rows changed.
        this.markUnreadStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE ChatTopicEntity SET unread = 1 WHERE id = ? AND unread == 0";
            }
        };
        // Removes only the chat row. Its messages, message states and pending messages are removed
        // by separate statements.
        this.deleteChatStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatTopicEntity WHERE id = ?";
            }
        };
        // Finds message ids through ChatMessageEntity, so it must run while that chat's messages
        // still exist. After deleteChatMessages has run, the subquery finds no ids and this
        // statement deletes nothing.
        this.deleteMessageStatesStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatMessageStateEntity WHERE message_id IN (SELECT id FROM ChatMessageEntity WHERE chat_id = ?)";
            }
        };
        // Deletes the messages of one chat; run it after deleteMessageStates for the reason given
        // on that statement.
        this.deleteChatMessagesStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatMessageEntity WHERE chat_id = ?";
            }
        };
        // Deletes the pending-message rows for one chat, a table separate from ChatMessageEntity.
        this.deletePendingMessagesStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatMessagePendingEntity WHERE chat_id = ?";
            }
        };
    }

    /**
     * Runs getChatDefault inside RoomDatabaseKt.withTransaction, so whatever the delegated default
     * body does sees one consistent snapshot and commits or rolls back as a unit. The lambda
     * adapts the continuation type that withTransaction passes in.
     */
    @Override
    public Object getChatInTransaction(String chatId, Continuation continuation) {
        Object withTransaction = RoomDatabaseKt.withTransaction(this.database, (innerContinuation) -> getChatDefault(chatId, (Continuation) innerContinuation), continuation);
        return withTransaction;
    }

    @Override
    public Object getChatsByMembership(Continuation continuation) {
        // The LEFT JOIN keeps chats that have no matching user, and the OR lets one chat join two
        // users: one whose id equals opponent_id and one whose id equals last_message_user_id. The
        // filter is a text LIKE on the stored membership JSON, so it matches any row whose
        // serialized text contains the characters 16 anywhere, not a test on list elements.
        final String query = "SELECT c.*, opponent.* FROM ChatTopicEntity c LEFT JOIN UserShortEntity opponent ON (c.opponent_id = opponent.id OR c.last_message_user_id = opponent.id) WHERE c.membership LIKE '%16%'";
        // Zero bind arguments, because the filter value is written literally into the SQL text.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 0);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        // The false argument means Room does not wrap this read in a transaction. The callable
        // produces a Map from each chat entity to its list of joined users.
        Object result = CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable() {
            @Override
            public Map call() {
                ISpan iSpan;
                // A child span is opened only when a parent span is active. Read paths finish the
                // span without setting a status, unlike the writes.
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                // Group 0 lists the chat columns and group 1 the user columns. Both groups contain
                // id and is_private, so plain getColumnIndex by name could not tell the two tables
                // apart.
                String[][] columnNames = new String[2][];
                columnNames[0] = new String[]{"id", "unread", "title", "cover", "is_private", "allow_share", "silent", "last_message_user_id", "last_message_payload", "last_message_time", "membership", "admins_count", "members_count", "blacklist_count", "opponent_id", "owner_id", "datetime"};
                // This order sets the meaning of every index in group 1 below: index 0 is id,
                // index 1 is is_private, and so on to index 28, initials. Reordering this array
                // means renumbering every read.
                String[] userColumns = new String[]{"id", "is_private", "name", "login", "email", "type", "avatar", "locality", "country_code", "about", "relations", "children", "deadChildren", "familyMembers", "is_mombassador", "is_newbie", "special_status_label", "user_note", "subscription_on_new_posts", "pregnancy", "pregnancy_days", "fetuses", "pregnancy_image", "pregnancy_link", "is_web_hidden", "allow_messaging", "allow_add_to_group", "thumb_avatar", "initials"};
                columnNames[1] = userColumns;
                Cursor cursor = DBUtil.query(ChatsFlowDaoImpl.this.database, roomQuery, false, null);
                try {
                    // Matches each group's names against the cursor's column list and returns one
                    // index array per group, so group 0's id points at the chat id column and
                    // group 1's id at the user id column.
                    int[][] matchColumnIndicesInResponse = AmbiguousColumnResolver.resolve(cursor.getColumnNames(), columnNames);
                    // The LinkedHashMap keeps chats in the order their first row came from the
                    // cursor, and it merges rows whose chat entities are equal as keys.
                    LinkedHashMap usersByChat = new LinkedHashMap();
                    // One row per chat and user pair, or one row with user columns all NULL when
                    // no user matched.
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(matchColumnIndicesInResponse[0][0]);
                        int unread = cursor.getInt(matchColumnIndicesInResponse[0][1]);
                        String title = cursor.isNull(matchColumnIndicesInResponse[0][2]) ? null : cursor.getString(matchColumnIndicesInResponse[0][2]);
                        String cover = cursor.isNull(matchColumnIndicesInResponse[0][3]) ? null : cursor.getString(matchColumnIndicesInResponse[0][3]);
                        boolean isPrivate = cursor.getInt(matchColumnIndicesInResponse[0][4]) != 0;
                        boolean allowShare = cursor.getInt(matchColumnIndicesInResponse[0][5]) != 0;
                        boolean silent = cursor.getInt(matchColumnIndicesInResponse[0][6]) != 0;
                        String lastMessageUserId = cursor.isNull(matchColumnIndicesInResponse[0][7]) ? null : cursor.getString(matchColumnIndicesInResponse[0][7]);
                        String lastMessagePayload = cursor.isNull(matchColumnIndicesInResponse[0][8]) ? null : cursor.getString(matchColumnIndicesInResponse[0][8]);
                        long lastMessageTime = cursor.getLong(matchColumnIndicesInResponse[0][9]);
                        // The membership text is parsed back into a list of integers; a NULL
                        // column passes null to integerListFromJson.
                        List membership = SerializationUtil.integerListFromJson(cursor.isNull(matchColumnIndicesInResponse[0][10]) ? null : cursor.getString(matchColumnIndicesInResponse[0][10]));
                        int adminsCount = cursor.getInt(matchColumnIndicesInResponse[0][11]);
                        int membersCount = cursor.getInt(matchColumnIndicesInResponse[0][12]);
                        int blacklistCount = cursor.getInt(matchColumnIndicesInResponse[0][13]);
                        String opponentId = cursor.isNull(matchColumnIndicesInResponse[0][14]) ? null : cursor.getString(matchColumnIndicesInResponse[0][14]);
                        String ownerId = null;
                        if (!cursor.isNull(matchColumnIndicesInResponse[0][15])) {
                            ownerId = cursor.getString(matchColumnIndicesInResponse[0][15]);
                        }
                        // Built from all 17 chat columns; the datetime read is inlined as the last
                        // argument.
                        ChatTopicEntity chatTopicEntity = new ChatTopicEntity(id, unread, title, cover, isPrivate, allowShare, silent, lastMessageUserId, lastMessagePayload, lastMessageTime, membership, adminsCount, membersCount, blacklistCount, opponentId, ownerId, cursor.getLong(matchColumnIndicesInResponse[0][16]));
                        // When the joined user differs from the opponent, a chat yields two rows
                        // with the same chat columns. Both rows land in one list when the two
                        // entities are equal keys in the map.
                        List users = usersByChat.containsKey(chatTopicEntity) ? (List)usersByChat.get(chatTopicEntity) : new ArrayList();
                        // Put runs for every row, including rows without a user, so a chat with no
                        // joined user is still returned with an empty list.
                        usersByChat.put(chatTopicEntity, users);
                        // No joined user row: the chat keeps an empty user list
                        if (cursor.isNull(matchColumnIndicesInResponse[1][0]) && cursor.isNull(matchColumnIndicesInResponse[1][1]) && cursor.isNull(matchColumnIndicesInResponse[1][2])
                                && cursor.isNull(matchColumnIndicesInResponse[1][3]) && cursor.isNull(matchColumnIndicesInResponse[1][4]) && cursor.isNull(matchColumnIndicesInResponse[1][5])
                                && cursor.isNull(matchColumnIndicesInResponse[1][6]) && cursor.isNull(matchColumnIndicesInResponse[1][7]) && cursor.isNull(matchColumnIndicesInResponse[1][8])
                                && cursor.isNull(matchColumnIndicesInResponse[1][9]) && cursor.isNull(matchColumnIndicesInResponse[1][10]) && cursor.isNull(matchColumnIndicesInResponse[1][11])
                                && cursor.isNull(matchColumnIndicesInResponse[1][12]) && cursor.isNull(matchColumnIndicesInResponse[1][13]) && cursor.isNull(matchColumnIndicesInResponse[1][14])
                                && cursor.isNull(matchColumnIndicesInResponse[1][15]) && cursor.isNull(matchColumnIndicesInResponse[1][16]) && cursor.isNull(matchColumnIndicesInResponse[1][17])
                                && cursor.isNull(matchColumnIndicesInResponse[1][18]) && cursor.isNull(matchColumnIndicesInResponse[1][19]) && cursor.isNull(matchColumnIndicesInResponse[1][20])
                                && cursor.isNull(matchColumnIndicesInResponse[1][21]) && cursor.isNull(matchColumnIndicesInResponse[1][22]) && cursor.isNull(matchColumnIndicesInResponse[1][23])
                                && cursor.isNull(matchColumnIndicesInResponse[1][24]) && cursor.isNull(matchColumnIndicesInResponse[1][25]) && cursor.isNull(matchColumnIndicesInResponse[1][26])
                                && cursor.isNull(matchColumnIndicesInResponse[1][27]) && cursor.isNull(matchColumnIndicesInResponse[1][28])) {
                            // A matched user has at least one non-null column and falls through to
                            // be read. An unmatched LEFT JOIN row has all 29 user columns NULL and
                            // stops here, after its chat has already been registered.
                            continue;
                        }
                        // Read with getString without a null check, unlike the optional text
                        // columns that follow.
                        String userId = cursor.getString(matchColumnIndicesInResponse[1][0]);
                        // Index 1 is is_private because of the read column order, even though it
                        // is the 24th column on insert.
                        boolean userIsPrivate = cursor.getInt(matchColumnIndicesInResponse[1][1]) != 0;
                        String name;
                        // true ^ isNull(...) is the same as !isNull(...); the string is read only
                        // when the column holds a value.
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][2])) {
                            name = cursor.getString(matchColumnIndicesInResponse[1][2]);
                        } else {
                            name = null;
                        }
                        String login;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][3])) {
                            login = cursor.getString(matchColumnIndicesInResponse[1][3]);
                        } else {
                            login = null;
                        }
                        String email;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][4])) {
                            email = cursor.getString(matchColumnIndicesInResponse[1][4]);
                        } else {
                            email = null;
                        }
                        String type;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][5])) {
                            type = cursor.getString(matchColumnIndicesInResponse[1][5]);
                        } else {
                            type = null;
                        }
                        // The avatar JSON is turned back into an Image; a NULL column passes null
                        // into imageFromJson.
                        Image imageFromJson = SerializationUtil.imageFromJson(cursor.isNull(matchColumnIndicesInResponse[1][6]) ? null : cursor.getString(matchColumnIndicesInResponse[1][6]));
                        String locality;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][7])) {
                            locality = cursor.getString(matchColumnIndicesInResponse[1][7]);
                        } else {
                            locality = null;
                        }
                        String countryCode;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][8])) {
                            countryCode = cursor.getString(matchColumnIndicesInResponse[1][8]);
                        } else {
                            countryCode = null;
                        }
                        String about;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][9])) {
                            about = cursor.getString(matchColumnIndicesInResponse[1][9]);
                        } else {
                            about = null;
                        }
                        // relations, children, deadChildren and familyMembers are each parsed from
                        // their own JSON column with the matching list parser.
                        List relations = SerializationUtil.integerListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][10]) ? null : cursor.getString(matchColumnIndicesInResponse[1][10]));
                        List children = SerializationUtil.childListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][11]) ? null : cursor.getString(matchColumnIndicesInResponse[1][11]));
                        List deadChildren = SerializationUtil.childListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][12]) ? null : cursor.getString(matchColumnIndicesInResponse[1][12]));
                        List familyMembers = SerializationUtil.familyMemberListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][13]) ? null : cursor.getString(matchColumnIndicesInResponse[1][13]));
                        // Flags are decoded as non-zero means true, the reverse of the 1 or 0
                        // written on insert.
                        boolean isMombassador = cursor.getInt(matchColumnIndicesInResponse[1][14]) != 0;
                        boolean isNewbie = cursor.getInt(matchColumnIndicesInResponse[1][15]) != 0;
                        String specialStatusLabel;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][16])) {
                            specialStatusLabel = cursor.getString(matchColumnIndicesInResponse[1][16]);
                        } else {
                            specialStatusLabel = null;
                        }
                        String userNote;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][17])) {
                            userNote = cursor.getString(matchColumnIndicesInResponse[1][17]);
                        } else {
                            userNote = null;
                        }
                        // Index 18 is subscription_on_new_posts, decoded into the entity's
                        // posts-notification flag.
                        boolean postsNotificationEnabled = cursor.getInt(matchColumnIndicesInResponse[1][18]) != 0;
                        int pregnancy = cursor.getInt(matchColumnIndicesInResponse[1][19]);
                        int pregnancyDays = cursor.getInt(matchColumnIndicesInResponse[1][20]);
                        int fetuses = cursor.getInt(matchColumnIndicesInResponse[1][21]);
                        // Index 22 holds the pregnancy image JSON, parsed the same way as the
                        // avatar at index 6.
                        Image pregnancyImage = SerializationUtil.imageFromJson(cursor.isNull(matchColumnIndicesInResponse[1][22]) ? null : cursor.getString(matchColumnIndicesInResponse[1][22]));
                        String pregnancyLink;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][23])) {
                            pregnancyLink = cursor.getString(matchColumnIndicesInResponse[1][23]);
                        } else {
                            pregnancyLink = null;
                        }
                        // Indexes 24 to 26 are is_web_hidden, allow_messaging and
                        // allow_add_to_group, in read-array order.
                        boolean isWebHidden = cursor.getInt(matchColumnIndicesInResponse[1][24]) != 0;
                        boolean allowMessaging = cursor.getInt(matchColumnIndicesInResponse[1][25]) != 0;
                        boolean allowAddToGroup = cursor.getInt(matchColumnIndicesInResponse[1][26]) != 0;
                        String thumbAvatar;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][27])) {
                            thumbAvatar = cursor.getString(matchColumnIndicesInResponse[1][27]);
                        } else {
                            thumbAvatar = null;
                        }
                        String initials;
                        if (true ^ cursor.isNull(matchColumnIndicesInResponse[1][28])) {
                            initials = cursor.getString(matchColumnIndicesInResponse[1][28]);
                        } else {
                            initials = null;
                        }
                        // The constructor takes userIsPrivate as its 24th argument, after
                        // pregnancyLink, even though it was read from group index 1. The argument
                        // order follows the constructor, not the cursor.
                        users.add(new UserShortEntity(userId, name, login, email, type, imageFromJson, locality, countryCode, about, relations, children, deadChildren, familyMembers, isMombassador, isNewbie, specialStatusLabel, userNote, postsNotificationEnabled, pregnancy, pregnancyDays, fetuses, pregnancyImage, pregnancyLink, userIsPrivate, isWebHidden, allowMessaging, allowAddToGroup, thumbAvatar, initials));
                    }
                    // An empty cursor returns an empty map, not null.
                    return usersByChat;
                } finally {
                    // The cursor is closed and the span finished whether the loop finished or
                    // threw.
                    cursor.close();
                    if (iSpan != null) {
                        iSpan.finish();
                    }
                    // Returns the RoomSQLiteQuery to Room's pool; it must not be used after this
                    // call, which is why it comes last in the finally block.
                    roomQuery.release();
                }
            }
        }, continuation);
        return result;
    }

    @Override
    public Object setChatSilent(String chatId, boolean silent, Continuation continuation) {
        // Passing true tells Room the callable writes, and the callable also opens its own
        // explicit transaction around the update.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                // Acquired before the try, so the finally block releases it to the shared
                // statement whether or not the update succeeds.
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.updateSilentStatement.acquire();
                // Maps the boolean to 1 or 0, the same encoding the insert adapter uses for the
                // silent column.
                acquire.bindLong(1, (!silent ? 0 : 1));
                acquire.bindString(2, chatId);
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        // Marking the transaction successful before endTransaction commits it. If
                        // executeUpdateDelete throws, this line is skipped and endTransaction
                        // rolls back.
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            // Status OK is set only on the success path. On an exception the span
                            // is still finished, with no status set.
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return Unit.INSTANCE;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    // The outer finally releases the statement after the transaction and span are
                    // closed, so the next caller can reuse it.
                    ChatsFlowDaoImpl.this.updateSilentStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertChatsAndUsers(List chats, List users, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                ChatsFlowDaoImpl.this.database.beginTransaction();
                try {
                    // Chats are inserted before users. Each adapter replaces rows whose id already
                    // exists.
                    ChatsFlowDaoImpl.this.chatTopicInsertionAdapter.insert(chats);
                    ChatsFlowDaoImpl.this.userShortInsertionAdapter.insert(users);
                    // Reached only after both inserts succeed, so endTransaction commits both
                    // lists together or neither.
                    ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                    if (iSpan != null) {
                        iSpan.setStatus(SpanStatus.OK);
                    }
                    return Unit.INSTANCE;
                } finally {
                    ChatsFlowDaoImpl.this.database.endTransaction();
                    if (iSpan != null) {
                        iSpan.finish();
                    }
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteChat(String chatId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.deleteChatStatement.acquire();
                acquire.bindString(1, chatId);
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        // The row count is thrown away, so deleting an unknown id completes
                        // normally.
                        acquire.executeUpdateDelete();
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return Unit.INSTANCE;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    ChatsFlowDaoImpl.this.deleteChatStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateLastMessage(String chatId, long lastMessageTime, String lastMessagePayload, String lastMessageUserId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Integer call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.updateLastMessageStatement.acquire();
                acquire.bindLong(1, lastMessageTime);
                // Bound with bindString and no null branch, so lastMessageUserId and
                // lastMessagePayload must be non-null, unlike the insert adapter, which writes
                // NULL for them.
                acquire.bindString(2, lastMessageUserId);
                acquire.bindString(3, lastMessagePayload);
                acquire.bindString(4, chatId);
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        // Returns the number of rows changed: 1 when the chat exists, 0 when it
                        // does not. In the 0 case no unread counter was increased.
                        Integer updatedRows = Integer.valueOf(acquire.executeUpdateDelete());
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return updatedRows;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    ChatsFlowDaoImpl.this.updateLastMessageStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAllChats(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.deleteAllChatsStatement.acquire();
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        // Removes every chat row in one statement inside the transaction, so the
                        // table is either fully cleared or unchanged.
                        acquire.executeUpdateDelete();
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return Unit.INSTANCE;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    ChatsFlowDaoImpl.this.deleteAllChatsStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteMessageStates(String chatId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.deleteMessageStatesStatement.acquire();
                acquire.bindString(1, chatId);
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        // A chat with no messages produces an empty subquery and deletes nothing,
                        // without error.
                        acquire.executeUpdateDelete();
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return Unit.INSTANCE;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    ChatsFlowDaoImpl.this.deleteMessageStatesStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getChat(String chatId, Continuation continuation) {
        final String query = "SELECT c.*, opponent.* FROM ChatTopicEntity c LEFT JOIN UserShortEntity opponent ON (c.opponent_id = opponent.id OR c.last_message_user_id = opponent.id) WHERE c.id = ?";
        // One bind argument, filled with the chat id on the next line, before the query is handed
        // to the callable.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(query, 1);
        roomQuery.bindString(1, chatId);
        CancellationSignal createCancellationSignal = DBUtil.createCancellationSignal();
        // The id is bound before execute, so the callable reads a query that is already fully
        // prepared, and releases it in its finally block.
        return CoroutinesRoom.execute(this.database, false, createCancellationSignal, new Callable() {
            @Override
            public Map call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                String[][] columnNames = new String[2][];
                columnNames[0] = new String[]{"id", "unread", "title", "cover", "is_private", "allow_share", "silent", "last_message_user_id", "last_message_payload", "last_message_time", "membership", "admins_count", "members_count", "blacklist_count", "opponent_id", "owner_id", "datetime"};
                String[] userColumns = new String[]{"id", "is_private", "name", "login", "email", "type", "avatar", "locality", "country_code", "about", "relations", "children", "deadChildren", "familyMembers", "is_mombassador", "is_newbie", "special_status_label", "user_note", "subscription_on_new_posts", "pregnancy", "pregnancy_days", "fetuses", "pregnancy_image", "pregnancy_link", "is_web_hidden", "allow_messaging", "allow_add_to_group", "thumb_avatar", "initials"};
                columnNames[1] = userColumns;
                Cursor cursor = DBUtil.query(ChatsFlowDaoImpl.this.database, roomQuery, false, null);
                try {
                    int[][] matchColumnIndicesInResponse = AmbiguousColumnResolver.resolve(cursor.getColumnNames(), columnNames);
                    LinkedHashMap usersByChat = new LinkedHashMap();
                    while (cursor.moveToNext()) {
                        // The same 17 chat columns as in getChatsByMembership, read inline in
                        // constructor order, with group-0 indexes 0 to 16.
                        ChatTopicEntity chatTopicEntity = new ChatTopicEntity(cursor.getString(matchColumnIndicesInResponse[0][0]), cursor.getInt(matchColumnIndicesInResponse[0][1]), cursor.isNull(matchColumnIndicesInResponse[0][2]) ? null : cursor.getString(matchColumnIndicesInResponse[0][2]), cursor.isNull(matchColumnIndicesInResponse[0][3]) ? null : cursor.getString(matchColumnIndicesInResponse[0][3]), cursor.getInt(matchColumnIndicesInResponse[0][4]) != 0, cursor.getInt(matchColumnIndicesInResponse[0][5]) != 0, cursor.getInt(matchColumnIndicesInResponse[0][6]) != 0, cursor.isNull(matchColumnIndicesInResponse[0][7]) ? null : cursor.getString(matchColumnIndicesInResponse[0][7]), cursor.isNull(matchColumnIndicesInResponse[0][8]) ? null : cursor.getString(matchColumnIndicesInResponse[0][8]), cursor.getLong(matchColumnIndicesInResponse[0][9]), SerializationUtil.integerListFromJson(cursor.isNull(matchColumnIndicesInResponse[0][10]) ? null : cursor.getString(matchColumnIndicesInResponse[0][10])), cursor.getInt(matchColumnIndicesInResponse[0][11]), cursor.getInt(matchColumnIndicesInResponse[0][12]), cursor.getInt(matchColumnIndicesInResponse[0][13]), cursor.isNull(matchColumnIndicesInResponse[0][14]) ? null : cursor.getString(matchColumnIndicesInResponse[0][14]), cursor.isNull(matchColumnIndicesInResponse[0][15]) ? null : cursor.getString(matchColumnIndicesInResponse[0][15]), cursor.getLong(matchColumnIndicesInResponse[0][16]));
                        List users = usersByChat.containsKey(chatTopicEntity) ? (List)usersByChat.get(chatTopicEntity) : new ArrayList();
                        // Registered before the user check, so a chat with no matching user still
                        // appears with an empty list.
                        usersByChat.put(chatTopicEntity, users);
                        // A user is added only when the joined user row is present
                        if (!(cursor.isNull(matchColumnIndicesInResponse[1][0]) && cursor.isNull(matchColumnIndicesInResponse[1][1]) && cursor.isNull(matchColumnIndicesInResponse[1][2]) && cursor.isNull(matchColumnIndicesInResponse[1][3]) && cursor.isNull(matchColumnIndicesInResponse[1][4]) && cursor.isNull(matchColumnIndicesInResponse[1][5]) && cursor.isNull(matchColumnIndicesInResponse[1][6]) && cursor.isNull(matchColumnIndicesInResponse[1][7]) && cursor.isNull(matchColumnIndicesInResponse[1][8]) && cursor.isNull(matchColumnIndicesInResponse[1][9]) && cursor.isNull(matchColumnIndicesInResponse[1][10]) && cursor.isNull(matchColumnIndicesInResponse[1][11]) && cursor.isNull(matchColumnIndicesInResponse[1][12]) && cursor.isNull(matchColumnIndicesInResponse[1][13]) && cursor.isNull(matchColumnIndicesInResponse[1][14]) && cursor.isNull(matchColumnIndicesInResponse[1][15]) && cursor.isNull(matchColumnIndicesInResponse[1][16]) && cursor.isNull(matchColumnIndicesInResponse[1][17]) && cursor.isNull(matchColumnIndicesInResponse[1][18]) && cursor.isNull(matchColumnIndicesInResponse[1][19]) && cursor.isNull(matchColumnIndicesInResponse[1][20]) && cursor.isNull(matchColumnIndicesInResponse[1][21]) && cursor.isNull(matchColumnIndicesInResponse[1][22]) && cursor.isNull(matchColumnIndicesInResponse[1][23]) && cursor.isNull(matchColumnIndicesInResponse[1][24]) && cursor.isNull(matchColumnIndicesInResponse[1][25]) && cursor.isNull(matchColumnIndicesInResponse[1][26]) && cursor.isNull(matchColumnIndicesInResponse[1][27]) && cursor.isNull(matchColumnIndicesInResponse[1][28]))) {
                            // Same mapping as the membership query, with is_private read from
                            // group index 1 and passed as the 24th constructor argument.
                            users.add(new UserShortEntity(cursor.getString(matchColumnIndicesInResponse[1][0]), cursor.isNull(matchColumnIndicesInResponse[1][2]) ? null : cursor.getString(matchColumnIndicesInResponse[1][2]), cursor.isNull(matchColumnIndicesInResponse[1][3]) ? null : cursor.getString(matchColumnIndicesInResponse[1][3]), cursor.isNull(matchColumnIndicesInResponse[1][4]) ? null : cursor.getString(matchColumnIndicesInResponse[1][4]), cursor.isNull(matchColumnIndicesInResponse[1][5]) ? null : cursor.getString(matchColumnIndicesInResponse[1][5]), SerializationUtil.imageFromJson(cursor.isNull(matchColumnIndicesInResponse[1][6]) ? null : cursor.getString(matchColumnIndicesInResponse[1][6])), cursor.isNull(matchColumnIndicesInResponse[1][7]) ? null : cursor.getString(matchColumnIndicesInResponse[1][7]), cursor.isNull(matchColumnIndicesInResponse[1][8]) ? null : cursor.getString(matchColumnIndicesInResponse[1][8]), cursor.isNull(matchColumnIndicesInResponse[1][9]) ? null : cursor.getString(matchColumnIndicesInResponse[1][9]), SerializationUtil.integerListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][10]) ? null : cursor.getString(matchColumnIndicesInResponse[1][10])), SerializationUtil.childListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][11]) ? null : cursor.getString(matchColumnIndicesInResponse[1][11])), SerializationUtil.childListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][12]) ? null : cursor.getString(matchColumnIndicesInResponse[1][12])), SerializationUtil.familyMemberListFromJson(cursor.isNull(matchColumnIndicesInResponse[1][13]) ? null : cursor.getString(matchColumnIndicesInResponse[1][13])), cursor.getInt(matchColumnIndicesInResponse[1][14]) != 0, cursor.getInt(matchColumnIndicesInResponse[1][15]) != 0, cursor.isNull(matchColumnIndicesInResponse[1][16]) ? null : cursor.getString(matchColumnIndicesInResponse[1][16]), cursor.isNull(matchColumnIndicesInResponse[1][17]) ? null : cursor.getString(matchColumnIndicesInResponse[1][17]), cursor.getInt(matchColumnIndicesInResponse[1][18]) != 0, cursor.getInt(matchColumnIndicesInResponse[1][19]), cursor.getInt(matchColumnIndicesInResponse[1][20]), cursor.getInt(matchColumnIndicesInResponse[1][21]), SerializationUtil.imageFromJson(cursor.isNull(matchColumnIndicesInResponse[1][22]) ? null : cursor.getString(matchColumnIndicesInResponse[1][22])), cursor.isNull(matchColumnIndicesInResponse[1][23]) ? null : cursor.getString(matchColumnIndicesInResponse[1][23]), cursor.getInt(matchColumnIndicesInResponse[1][1]) != 0, cursor.getInt(matchColumnIndicesInResponse[1][24]) != 0, cursor.getInt(matchColumnIndicesInResponse[1][25]) != 0, cursor.getInt(matchColumnIndicesInResponse[1][26]) != 0, cursor.isNull(matchColumnIndicesInResponse[1][27]) ? null : cursor.getString(matchColumnIndicesInResponse[1][27]), cursor.isNull(matchColumnIndicesInResponse[1][28]) ? null : cursor.getString(matchColumnIndicesInResponse[1][28])));
                        }
                    }
                    // Returns the possibly empty map; the finally block then closes the cursor,
                    // finishes the span and releases the pooled query.
                    return usersByChat;
                } finally {
                    cursor.close();
                    if (iSpan != null) {
                        iSpan.finish();
                    }
                    roomQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deletePendingMessages(String chatId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.deletePendingMessagesStatement.acquire();
                acquire.bindString(1, chatId);
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        // The count of removed rows is ignored, so the caller cannot tell whether
                        // anything was pending.
                        acquire.executeUpdateDelete();
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return Unit.INSTANCE;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    ChatsFlowDaoImpl.this.deletePendingMessagesStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteChatMessages(String chatId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.deleteChatMessagesStatement.acquire();
                acquire.bindString(1, chatId);
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        // Deletes all messages for the chat id in one statement inside the
                        // transaction.
                        acquire.executeUpdateDelete();
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return Unit.INSTANCE;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    ChatsFlowDaoImpl.this.deleteChatMessagesStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object unreadChat(String chatId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Integer call() {
                ISpan iSpan;
                ISpan sentry = Sentry.getSpan();
                if (sentry != null) {
                    iSpan = sentry.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatsFlowDao");
                } else {
                    iSpan = null;
                }
                SupportSQLiteStatement acquire = ChatsFlowDaoImpl.this.markUnreadStatement.acquire();
                acquire.bindString(1, chatId);
                try {
                    ChatsFlowDaoImpl.this.database.beginTransaction();
                    try {
                        // The changed-row count lets the caller tell whether the flag moved from 0
                        // to 1 or was already set.
                        Integer updatedRows = Integer.valueOf(acquire.executeUpdateDelete());
                        ChatsFlowDaoImpl.this.database.setTransactionSuccessful();
                        if (iSpan != null) {
                            iSpan.setStatus(SpanStatus.OK);
                        }
                        return updatedRows;
                    } finally {
                        ChatsFlowDaoImpl.this.database.endTransaction();
                        if (iSpan != null) {
                            iSpan.finish();
                        }
                    }
                } finally {
                    // Released in the outer finally block, so the shared statement returns to the
                    // pool even when the update throws.
                    ChatsFlowDaoImpl.this.markUnreadStatement.release(acquire);
                }
            }
        }, continuation);
    }
}
