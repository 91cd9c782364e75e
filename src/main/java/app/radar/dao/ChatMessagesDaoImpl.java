/*
 * Implements ChatMessageDao on a Room database that caches chat data: messages, per-message
 * read/oldest/state flags, image states, gap markers, highlight flags, pending outgoing messages,
 * topics, spam user ids and short user profiles. The constructor builds one insertion adapter per
 * table and one reusable shared statement per fixed UPDATE or DELETE. Write methods acquire a
 * statement, bind arguments, run it inside a transaction and release it in a finally block. Reads
 * turn cursor rows into ChatMessageEntity or ChatMessageCache objects, decoding JSON text columns
 * through SerializationUtil. Rx methods defer all work until subscription, and the Flowable ones
 * re-query whenever one of their listed tables changes; most operations also open a Sentry child
 * span when a parent span is active.
 */
package app.radar.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.converter.SerializationUtil;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageGapEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageHighlitedEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageImageStateEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessagePendingEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatMessageStateEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatSpamEntity;
import com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity;
import com.dorriren.preggie.data.model.room.relation.ChatCollectionCache;
import com.dorriren.preggie.data.model.room.relation.ChatMessageCache;
import com.dorriren.preggie.data.model.room.relation.ChatReplyCache;
import com.dorriren.preggie.data.model.room.relation.ChatShareCache;
import com.dorriren.preggie.data.model.room.relation.ChatStickerCache;
import com.dorriren.preggie.data.model.room.relation.ChatSystemCache;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps a single RoomDatabase plus the adapters and shared statements created once in the
 * constructor. Those objects are reused across calls, so a statement acquired from a
 * SharedSQLiteStatement must be released before another caller can take the cached compiled copy.
 * Methods that call super run the superclass logic inside one transaction, so everything it writes
 * commits or rolls back together.
 */
@SuppressWarnings("unchecked")
public final class ChatMessagesDaoImpl extends ChatMessageDao {
  /**
   * The database that every adapter, shared statement and pooled query is created against; it also
   * supplies the beginTransaction, setTransactionSuccessful and endTransaction calls that wrap
   * each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes complete message rows with INSERT OR REPLACE, so on a key conflict the stored row is
   * replaced by the new one; insertPendingMessages is its caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessageEntity;

  /**
   * Writes gap marker rows with INSERT OR REPLACE; insertImageStates is its caller even though it
   * takes gap entities.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessageGapEntity;

  /**
   * Writes per-message state rows with INSERT OR IGNORE, so a conflicting row already stored keeps
   * its read, oldest and state values; insertTopicsList is its caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessageStateEntity;

  /**
   * Writes sender profile rows with INSERT OR REPLACE; insertMessages is its caller, and the rows
   * are later joined in as the sender of each message.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserShortEntity;

  /**
   * Writes topic rows with INSERT OR REPLACE; insertTopic is its caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatTopicEntity;

  /**
   * Writes highlight flag rows with INSERT OR REPLACE; insertPendingEntities is its caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessageHighlitedEntity;

  /**
   * Writes pending outgoing message rows with INSERT OR REPLACE; insertPendingMessage is its
   * caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessagePendingEntity;

  /**
   * Writes one image state per message with INSERT OR REPLACE; insertImageState is its caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatMessageImageStateEntity;

  /**
   * Writes spam user ids with INSERT OR IGNORE, so inserting a user id that conflicts with a
   * stored one leaves the table as it was.
   */
  private final EntityInsertionAdapter __insertionAdapterOfChatSpamEntity;

  /**
   * Deletes pending rows of one chat id; run by deleteTopicSpam.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePendingByChat;

  private final SharedSQLiteStatement __preparedStmtOfDeletePendingByChatOrOpponent;

  /**
   * Marks one message's state row read only when it is still unread; run by getMessageByLocalId,
   * which returns its update count.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkMessageRead;

  /**
   * Sets the state of one pending row by pending_id; run by updateMessageStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePendingState;

  /**
   * Deletes one topic row by id; run by deleteMessagesOfTopic.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTopic;

  /**
   * Deletes state rows of every message in one chat; run by deletePendingOfTopic.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStatesByChat;

  /**
   * Deletes message rows of one chat; run by deleteImageStatesOfTopic.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesByChat;

  /**
   * Empties the image state table; run by clearCache.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllImageStates;

  /**
   * Clears the highlight flag of one message; run by deleteMessageById.
   */
  private final SharedSQLiteStatement __preparedStmtOfUnhighlightMessage;

  /**
   * Clears every set highlight flag; run by deleteAllMessages.
   */
  private final SharedSQLiteStatement __preparedStmtOfUnhighlightAll;

  /**
   * Deletes pending rows in state 1 for a chat or an opponent; run by deleteAllPendingMessages.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePendingSentByChat;

  /**
   * Sets the highlight flag of one message; run by getPendingMessage.
   */
  private final SharedSQLiteStatement __preparedStmtOfHighlightMessage;

  /**
   * Sets the in-progress flag of one gap row; run by updateMessageReadState.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateGapProgress;

  /**
   * Rewrites a topic's last-message time, payload and user id; run by updateMessageContent.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTopicLastMessage;

  /**
   * Flags the earliest-dated message of a conversation as oldest; run by deleteMessagesForTopic.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkOldest;

  /**
   * Marks every message of a conversation read; run by deleteTopicMessages.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkChatMessagesRead;

  /**
   * Resets a topic's unread counter to zero; run by deletePendingMessages.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkTopicRead;

  /**
   * Creates every adapter and shared statement up front and only stores them; Room compiles each
   * SQL string on first use, so a typo in one of these queries surfaces only when the method that
   * uses it first runs.
   */
  public ChatMessagesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter pairs a fixed INSERT string with a bind method; the bind positions below must
    // match the column order in createQuery one for one, so adding or moving a column means
    // editing both places.
    this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
      @Override
      protected String createQuery() {
        // Fifteen columns and fifteen placeholders; the JSON-backed columns (image,
        // text_markup_urls, reply, share, collection, system, sticker) hold text produced by
        // SerializationUtil.toJson.
        return "INSERT OR REPLACE INTO `ChatMessageEntity` (`id`,`pending_id`,`dateline`,`chat_id`,`opponent_id`,`sender_id`,`type`,`image`,`text`,`text_markup_urls`,`reply`,`share`,`collection`,`system`,`sticker`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Nullable string fields take bindNull rather than bindString when null; nested objects are
      // first serialised to JSON, and a null JSON result is stored as SQL NULL so the read paths
      // can hand null back to the decoders.
      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        // The id, dateline and type fields are bound with bindLong and have no null branch, so
        // they always hold a number in the stored row.
        stmt.bindLong(1, value.id);
        if (value.pendingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.pendingId);
        }
        stmt.bindLong(3, value.dateline);
        if (value.chatId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.chatId);
        }
        if (value.opponentId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.opponentId);
        }
        if (value.senderId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.senderId);
        }
        stmt.bindLong(7, value.type);
        // The image object becomes JSON text here; getMessageById and findPendingMessages turn it
        // back with SerializationUtil.imageFromJson, so the two directions must stay compatible.
        final String _tmp = SerializationUtil.toJson(value.image);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.text == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.text);
        }
        final String _tmp_1 = SerializationUtil.toJson(value.textMarkupUrls);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2 = SerializationUtil.toJson(value.reply);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3 = SerializationUtil.toJson(value.share);
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4 = SerializationUtil.toJson(value.collection);
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        final String _tmp_5 = SerializationUtil.toJson(value.system);
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final String _tmp_6 = SerializationUtil.toJson(value.sticker);
        if (_tmp_6 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_6);
        }
      }
    };
    // Gap rows record, per message, whether a gap follows it and whether loading that gap is
    // running.
    this.__insertionAdapterOfChatMessageGapEntity = new EntityInsertionAdapter<ChatMessageGapEntity>(__db) {
      @Override
      protected String createQuery() {
        // Three columns: message_id plus two flags.
        return "INSERT OR REPLACE INTO `ChatMessageGapEntity` (`message_id`,`has_gap`,`is_in_progress`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatMessageGapEntity value) {
        stmt.bindLong(1, value.messageId);
        // SQLite has no boolean type, so flags are stored as 1 or 0; every read path turns them
        // back with a comparison against 0.
        final int _tmp = value.hasGap ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1 = value.isInProgress ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
      }
    };
    // State rows keep per-message read, oldest and state values separately from the message row,
    // so replacing a message row does not reset them.
    this.__insertionAdapterOfChatMessageStateEntity = new EntityInsertionAdapter<ChatMessageStateEntity>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR IGNORE here, unlike the message adapter: a re-sent state entity whose key
        // already exists is dropped, so flags raised later by MarkMessageRead,
        // MarkChatMessagesRead or MarkOldest survive a re-insert.
        return "INSERT OR IGNORE INTO `ChatMessageStateEntity` (`message_id`,`is_read`,`is_oldest`,`state`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatMessageStateEntity value) {
        stmt.bindLong(1, value.messageId);
        final int _tmp = value.isRead ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1 = value.isOldest ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // The state value is stored as a plain integer; findPendingMessages copies it to
        // ChatMessageCache.state unchanged.
        stmt.bindLong(4, value.state);
      }
    };
    // User rows are the sender profiles that the message queries attach through a LEFT JOIN on
    // sender_id.
    this.__insertionAdapterOfUserShortEntity = new EntityInsertionAdapter<UserShortEntity>(__db) {
      @Override
      protected String createQuery() {
        // Twenty-nine columns; findPendingMessages, observeLatestMessage and findImageStates read
        // the same names back from u.* and look them up by name.
        return "INSERT OR REPLACE INTO `UserShortEntity` (`id`,`name`,`login`,`email`,`type`,`avatar`,`locality`,`country_code`,`about`,`relations`,`children`,`deadChildren`,`familyMembers`,`is_mombassador`,`is_newbie`,`special_status_label`,`user_note`,`subscription_on_new_posts`,`pregnancy`,`pregnancy_days`,`fetuses`,`pregnancy_image`,`pregnancy_link`,`is_private`,`is_web_hidden`,`allow_messaging`,`allow_add_to_group`,`thumb_avatar`,`initials`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The id is bound with bindString and has no null branch, so a UserShortEntity with a null
      // id cannot be written.
      @Override
      protected void bind(SupportSQLiteStatement stmt, UserShortEntity value) {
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
        // Avatar, relations, children, deadChildren, familyMembers and pregnancyImage are stored
        // as JSON text; the read paths decode each with its own SerializationUtil method.
        final String _tmp = SerializationUtil.toJson(value.avatar);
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
        final String _tmp_1 = SerializationUtil.toJson(value.relations);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2 = SerializationUtil.toJson(value.children);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3 = SerializationUtil.toJson(value.deadChildren);
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4 = SerializationUtil.toJson(value.familyMembers);
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        final int _tmp_5 = value.isMombassador ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6 = value.isNewbie ? 1 : 0;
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
        // The field isPostsNotificationEnabled is stored in the subscription_on_new_posts column;
        // the read paths map that column name back to the same constructor argument.
        final int _tmp_7 = value.isPostsNotificationEnabled ? 1 : 0;
        stmt.bindLong(18, _tmp_7);
        stmt.bindLong(19, value.pregnancy);
        stmt.bindLong(20, value.pregnancyDays);
        stmt.bindLong(21, value.fetuses);
        final String _tmp_8 = SerializationUtil.toJson(value.pregnancyImage);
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
        final int _tmp_9 = value.isPrivate ? 1 : 0;
        stmt.bindLong(24, _tmp_9);
        final int _tmp_10 = value.isWebHidden ? 1 : 0;
        stmt.bindLong(25, _tmp_10);
        final int _tmp_11 = value.allowMessaging ? 1 : 0;
        stmt.bindLong(26, _tmp_11);
        final int _tmp_12 = value.allowAddToGroup ? 1 : 0;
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
    // Topic rows are read through getters on ChatTopicEntity rather than public fields as the
    // other adapters do.
    this.__insertionAdapterOfChatTopicEntity = new EntityInsertionAdapter<ChatTopicEntity>(__db) {
      @Override
      protected String createQuery() {
        // Seventeen columns; last_message_time, last_message_payload and last_message_user_id are
        // later rewritten by UpdateTopicLastMessage and unread by MarkTopicRead.
        return "INSERT OR REPLACE INTO `ChatTopicEntity` (`id`,`unread`,`title`,`cover`,`is_private`,`allow_share`,`silent`,`last_message_user_id`,`last_message_payload`,`last_message_time`,`membership`,`admins_count`,`members_count`,`blacklist_count`,`opponent_id`,`owner_id`,`datetime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatTopicEntity value) {
        // The topic id is bound with no null branch, so it must be non-null.
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getUnread());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        final int _tmp = value.isPrivate() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1 = value.getAllowShare() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2 = value.getSilent() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        if (value.getLastMessageUserId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastMessageUserId());
        }
        if (value.getLastMessagePayload() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastMessagePayload());
        }
        stmt.bindLong(10, value.getLastMessageTime());
        // Membership is the only JSON-backed topic column.
        final String _tmp_3 = SerializationUtil.toJson(value.getMembership());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        stmt.bindLong(12, value.getAdminsCount());
        stmt.bindLong(13, value.getMembersCount());
        stmt.bindLong(14, value.getBlackListCount());
        if (value.getOpponentId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getOpponentId());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getOwnerId());
        }
        stmt.bindLong(17, value.getDatetime());
      }
    };
    // Highlight rows hold one flag per message; HighlightMessage, UnhighlightMessage and
    // UnhighlightAll only update existing rows, so a message gets a highlight flag only after a
    // row has been inserted here.
    this.__insertionAdapterOfChatMessageHighlitedEntity = new EntityInsertionAdapter<ChatMessageHighlitedEntity>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE overwrites the flag of an existing row for the same key.
        return "INSERT OR REPLACE INTO `ChatMessageHighlitedEntity` (`message_id`,`is_highlited`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatMessageHighlitedEntity value) {
        stmt.bindLong(1, value.messageId);
        final int _tmp = value.isHighlited ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    // Pending rows hold outgoing messages keyed by a client-side pending_id string instead of a
    // numeric id.
    this.__insertionAdapterOfChatMessagePendingEntity = new EntityInsertionAdapter<ChatMessagePendingEntity>(__db) {
      @Override
      protected String createQuery() {
        // Eleven columns; source_image is what findPendingMessages exposes as pendingImage and
        // what observeLatestMessage and findImageStates expose as image.
        return "INSERT OR REPLACE INTO `ChatMessagePendingEntity` (`pending_id`,`dateline`,`chat_id`,`opponent_id`,`sender_id`,`type`,`state`,`source_image`,`text`,`reply`,`sticker`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatMessagePendingEntity value) {
        // pendingId is bound with no null branch, so it must be non-null.
        stmt.bindString(1, value.pendingId);
        stmt.bindLong(2, value.dateline);
        if (value.chatId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.chatId);
        }
        if (value.opponentId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.opponentId);
        }
        if (value.senderId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.senderId);
        }
        // type and state are stored as integers; UpdatePendingState and updatePendingMessagesState
        // later overwrite state.
        stmt.bindLong(6, value.type);
        stmt.bindLong(7, value.state);
        // The source image is stored as JSON, or as NULL when SerializationUtil.toJson returns
        // null.
        final String _tmp = SerializationUtil.toJson(value.sourceImage);
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.text == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.text);
        }
        final String _tmp_1 = SerializationUtil.toJson(value.reply);
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2 = SerializationUtil.toJson(value.sticker);
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
      }
    };
    // Image state rows are optional per message; findPendingMessages falls back to 1 through
    // IFNULL when a message has none.
    this.__insertionAdapterOfChatMessageImageStateEntity = new EntityInsertionAdapter<ChatMessageImageStateEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ChatMessageImageStateEntity` (`message_id`,`image_state`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatMessageImageStateEntity value) {
        stmt.bindLong(1, value.messageId);
        stmt.bindLong(2, value.imageState);
      }
    };
    // Spam rows contain only a user id.
    this.__insertionAdapterOfChatSpamEntity = new EntityInsertionAdapter<ChatSpamEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE means a user id that conflicts with a stored one adds nothing and raises no
        // error.
        return "INSERT OR IGNORE INTO `ChatSpamEntity` (`user_id`) VALUES (?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatSpamEntity value) {
        stmt.bindString(1, value.userId);
      }
    };
    // Each SharedSQLiteStatement caches one compiled statement and hands it out through acquire;
    // callers bind fresh arguments every time because a released statement may still hold old
    // ones.
    this.__preparedStmtOfDeletePendingByChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // chat_id = ? never matches when NULL is bound, but deleteTopicSpam binds with bindString,
        // so a value is always present.
        final String _query = "DELETE FROM ChatMessagePendingEntity WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePendingByChatOrOpponent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // AND binds tighter than OR, so this reads (chat given and matches) or (opponent given and
        // matches). For example chatId "c1" with opponentId null deletes only rows with chat_id
        // c1, because NULL NOT NULL is false; with both null nothing is deleted.
        final String _query = "DELETE FROM ChatMessagePendingEntity WHERE ? NOT NULL AND chat_id = ?    OR ? NOT NULL AND opponent_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkMessageRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The is_read = 0 guard makes the update count only rows that actually change: an unread
        // message returns 1, the same call again returns 0, and a message without a state row
        // returns 0.
        final String _query = "UPDATE ChatMessageStateEntity SET is_read = 1 WHERE message_id = ? AND is_read = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePendingState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the one pending row with this pending_id is changed; no match changes nothing.
        final String _query = "UPDATE ChatMessagePendingEntity SET state = ? WHERE pending_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTopic = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the topic row; messages, states and pending rows of that chat stay.
        final String _query = "DELETE FROM ChatTopicEntity WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStatesByChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery finds message ids through ChatMessageEntity, so this must run before the
        // message rows of the chat are deleted, or no state rows would be found.
        final String _query = "DELETE FROM ChatMessageStateEntity WHERE message_id IN (SELECT id FROM ChatMessageEntity WHERE chat_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessagesByChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes message rows only; their state, image state, gap and highlight rows are left in
        // place.
        final String _query = "DELETE FROM ChatMessageEntity WHERE chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllImageStates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every image state row goes, after which every message reads as image
        // state 1 in findPendingMessages through its IFNULL default.
        final String _query = "DELETE FROM ChatMessageImageStateEntity";
        return _query;
      }
    };
    this.__preparedStmtOfUnhighlightMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates only an existing highlight row; a message with no row is left without one.
        final String _query = "UPDATE ChatMessageHighlitedEntity SET is_highlited = 0 WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnhighlightAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The != 0 guard limits the write to rows that are currently set.
        final String _query = "UPDATE ChatMessageHighlitedEntity SET is_highlited = 0 WHERE is_highlited != 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePendingSentByChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parentheses make state = 1 apply to both branches. chat_id = ? with NULL bound never
        // matches, so a null chat id relies on the opponent branch alone, and both null deletes
        // nothing.
        final String _query = "DELETE FROM ChatMessagePendingEntity WHERE (chat_id = ? OR ? NOT NULL AND opponent_id = ?)    AND state = 1";
        return _query;
      }
    };
    this.__preparedStmtOfHighlightMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only updates an existing highlight row; it inserts nothing.
        final String _query = "UPDATE ChatMessageHighlitedEntity SET is_highlited = 1 WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGapProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both the flag and the message id are numbers; the flag arrives as 1 or 0.
        final String _query = "UPDATE ChatMessageGapEntity SET is_in_progress = ? WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopicLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Six placeholders: time, payload and user id, then id, then opponent id twice. For
        // example chat id null and opponent id "u5" skips the id test, since id = NULL is never
        // true, and updates topics whose opponent_id is u5.
        final String _query = "UPDATE ChatTopicEntity SET last_message_time = ?, last_message_payload = ?, last_message_user_id = ? WHERE id = ? OR ? NOT NULL AND opponent_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkOldest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the single earliest-dated message of the chat or opponent
        // conversation. With messages dated 100 and 200, the one dated 100 gets is_oldest = 1 if
        // it is still 0; with no messages the subquery yields NULL and nothing changes.
        final String _query = "UPDATE ChatMessageStateEntity SET is_oldest = 1 WHERE message_id = (   SELECT id FROM ChatMessageEntity        WHERE ? NOT NULL AND chat_id = ? OR ? NOT NULL AND opponent_id = ?        ORDER BY dateline        LIMIT 1) AND is_oldest = 0";
        return _query;
      }
    };
    this.__preparedStmtOfMarkChatMessagesRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No is_read guard here, so rows already read are rewritten too; the same nullable chat or
        // opponent pattern as elsewhere selects the messages, and both arguments null selects
        // none.
        final String _query = "UPDATE ChatMessageStateEntity SET is_read = 1 WHERE message_id in (   SELECT id FROM ChatMessageEntity        WHERE ? NOT NULL AND chat_id = ?        OR ? NOT NULL AND opponent_id = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfMarkTopicRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // unread is reset to 0 on the topic whose id matches, or on topics whose opponent_id
        // matches when an opponent id is given.
        final String _query = "UPDATE ChatTopicEntity SET unread = 0 WHERE id = ? OR ? NOT NULL AND opponent_id = ?";
        return _query;
      }
    };
  }

  // This DAO needs no type converter instances.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts the given message entities in one transaction, replacing rows whose key already
   * exists. If any single insert throws, the transaction is not marked successful and none of the
   * rows stay.
   */
  @Override
  public void insertPendingMessages(final Collection<ChatMessageEntity> chatMessages) {
    // Sentry.getSpan returns the active span or null; a child span is only started when one
    // exists, which is why every later span call is null-checked.
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    // Room throws here if this thread is inside a coroutine-style suspending transaction, where a
    // blocking call like this one must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessageEntity.insert(chatMessages);
      // Marking success before endTransaction is what commits; an exception from the insert skips
      // this line, and endTransaction then rolls back.
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        // The OK status is only set after the commit is marked, so a failed write still finishes
        // its span, just without an OK status.
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      // endTransaction sits in finally so the transaction is always closed, whether the insert
      // succeeded or threw.
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Despite taking a list of UserShortEntity, this writes sender profiles with REPLACE in one
   * transaction; every row is written or none is.
   */
  @Override
  public void insertMessages(final List<UserShortEntity> entities) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserShortEntity.insert(entities);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * The Completable only wraps the work; nothing touches the database until it is subscribed, and
   * each subscription inserts the same pending entity again, with REPLACE overwriting the row from
   * the earlier run.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable insertPendingMessage(final ChatMessagePendingEntity pendingMessage) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        // This deferred path has no assertNotSuspendingTransaction call, unlike the blocking
        // methods; the work runs on whatever thread the subscription uses.
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatMessagePendingEntity.insert(pendingMessage);
          __db.setTransactionSuccessful();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.setStatus(SpanStatus.OK);
          }
        } finally {
          __db.endTransaction();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
          }
        }
        // Callable<Void> must return something; null is the only Void value, and Completable
        // ignores it.
        return null;
      }
    });
  }

  /**
   * Runs the MarkOldest statement: sets is_oldest on the state row of the earliest-dated message
   * of the conversation picked by chatId or opponentId, if that flag is still 0. No rows are
   * deleted.
   */
  @Override
  public void deleteMessagesForTopic(final String chatId, final String opponentId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the try block, and binding happens there too; only
    // execution and release sit inside the try.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkOldest.acquire();
    // Four arguments: chatId at 1 and 2 (the NOT NULL test and the match), opponentId at 3 and 4
    // in the same way. A null id is bound as NULL, so its branch of the OR is switched off.
    if (chatId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, chatId);
    }
    if (chatId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, chatId);
    }
    if (opponentId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, opponentId);
    }
    if (opponentId == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, opponentId);
    }
    // The outer try only ensures release; the inner try manages the transaction and span, so a
    // failing update still returns the statement to the shared slot.
    try {
      __db.beginTransaction();
      try {
        // The affected row count is dropped; callers cannot tell whether a message was flagged.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      // Returning the statement lets the next caller reuse the compiled copy instead of compiling
      // a new one.
      __preparedStmtOfMarkOldest.release(_stmt);
    }
  }

  /**
   * Returns a Single list of strings built from the ids of message rows whose id equals messageId.
   * Each id is read as an int, or null when the column is NULL, and turned into its string form by
   * SerializationUtil.toJson.
   */
  @Override
  public io.reactivex.rxjava3.core.Single<List<String>> observeMessagesForTopic(final String messageId) {
    // Matching a single id means the list holds at most as many entries as rows sharing that id;
    // with no match it is empty rather than an error.
    final String _sql = "SELECT id FROM ChatMessageEntity WHERE id = ?";
    // RoomSQLiteQuery.acquire takes a query object from Room's pool sized for one argument; it is
    // bound now, when the Single is built, not when it is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString has no null branch here, so messageId must be non-null.
    _statement.bindString(_argIndex, messageId);
    // RxRoom.createSingle runs the callable once per subscription, so the same bound query may
    // execute several times.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        // Opens a cursor on the bound query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is pre-sized to the row count so it need not grow while filling.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            final Integer _tmp;
            // Column 0 is the only selected column, id; a NULL there becomes a null Integer before
            // conversion.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // Converts the Integer to a string with SerializationUtil.toJson instead of
            // String.valueOf, so whatever text that method gives for a number or for null is what
            // the caller receives.
            _item = SerializationUtil.toJson(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
          }
        }
      }

      // The pooled query cannot be released after the first run because the Single may be
      // subscribed again; it is handed back to the pool only when this Callable is garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the MarkTopicRead statement: resets unread to 0 on the topic whose id is chatId or, when
   * opponentId is given, on topics with that opponent_id. No pending rows are touched.
   */
  @Override
  public void deletePendingMessages(final String chatId, final String opponentId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // Three arguments: chatId at 1, opponentId at 2 (the NOT NULL test) and 3 (the match).
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkTopicRead.acquire();
    // With chatId null the id = NULL test is never true, so only opponent-matched topics change;
    // with both null nothing changes.
    if (chatId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, chatId);
    }
    if (opponentId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, opponentId);
    }
    if (opponentId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, opponentId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfMarkTopicRead.release(_stmt);
    }
  }

  /**
   * The superclass implementation runs between beginTransaction and endTransaction, so all of its
   * statements commit together, or roll back together if any throws.
   */
  @Override
  public void deleteMessagesAndPending(final String chatId, final String opponentId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.beginTransaction();
    try {
      // Any exception from the superclass escapes after endTransaction has rolled the work back.
      super.deleteMessagesAndPending(chatId, opponentId);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Returns a Single with the number of state rows marked read for the given message id: 1 if it
   * was unread, 0 if it was already read, had no state row or the id was null.
   */
  @Override
  public io.reactivex.rxjava3.core.Single<Integer> getMessageByLocalId(final Long localId) {
    // Single.fromCallable defers the update until subscription, and each subscription runs it
    // again; a second run normally yields 0 because of the is_read = 0 guard.
    return io.reactivex.rxjava3.core.Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkMessageRead.acquire();
        // A null id is bound as NULL, and message_id = NULL matches nothing, so the result is 0.
        if (localId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindLong(1, localId);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the changed row count, which is boxed and becomes the
            // Single's value.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.setStatus(SpanStatus.OK);
            }
            // Returning inside the try still runs the finally blocks first: the transaction ends
            // and the span finishes before the value reaches the subscriber.
            return _result;
          } finally {
            __db.endTransaction();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.finish();
            }
          }
        } finally {
          __preparedStmtOfMarkMessageRead.release(_stmt);
        }
      }
    });
  }

  /**
   * Runs MarkChatMessagesRead: sets is_read = 1 on the state rows of every message in the
   * conversation picked by chatId or opponentId. No rows are deleted.
   */
  @Override
  public void deleteTopicMessages(final String chatId, final String opponentId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // Acquired before the try, bound with four values, then released in the outer finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkChatMessagesRead.acquire();
    // Argument layout is chatId at 1 and 2, opponentId at 3 and 4; for example chatId "c9" with
    // opponentId null marks only messages with chat_id c9.
    if (chatId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, chatId);
    }
    if (chatId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, chatId);
    }
    if (opponentId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, opponentId);
    }
    if (opponentId == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, opponentId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfMarkChatMessagesRead.release(_stmt);
    }
  }

  /**
   * Runs UnhighlightAll, which clears every set highlight flag in the table; message rows are not
   * deleted.
   */
  @Override
  public void deleteAllMessages() {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // The statement has no arguments, so nothing is bound between acquire and execute.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnhighlightAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUnhighlightAll.release(_stmt);
    }
  }

  /**
   * Runs the superclass logic for chatId and opponentId inside one transaction, so a failure
   * partway through leaves the database as it was.
   */
  @Override
  public void deleteAllMessagesForTopic(final String chatId, final String opponentId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.beginTransaction();
    try {
      // The arguments are passed through unchanged; their meaning is whatever the superclass gives
      // them.
      super.deleteAllMessagesForTopic(chatId, opponentId);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Returns a deferred Completable that clears the highlight flag of one message. The message row
   * stays, and a message without a highlight row is simply not changed.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable deleteMessageById(final long messageId) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        // The statement is acquired inside the callable, so each subscription acquires, binds and
        // releases its own use of it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUnhighlightMessage.acquire();
        int _argIndex = 1;
        // messageId is a primitive long, so there is no null branch to handle.
        _stmt.bindLong(_argIndex, messageId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.setStatus(SpanStatus.OK);
            }
          } finally {
            __db.endTransaction();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.finish();
            }
          }
        } finally {
          __preparedStmtOfUnhighlightMessage.release(_stmt);
        }
        // Void result for the Completable; only success or an error matters to subscribers.
        return null;
      }
    });
  }

  /**
   * Runs DeletePendingSentByChat: deletes pending rows in state 1 whose chat_id equals chatId, or
   * whose opponent_id equals opponentId when one is given. Pending rows in any other state are
   * kept.
   */
  @Override
  public void deleteAllPendingMessages(final String chatId, final String opponentId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // Three arguments: chatId at 1, opponentId at 2 and 3.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePendingSentByChat.acquire();
    // A null chatId makes chat_id = NULL never true, leaving only the opponent branch; with both
    // null no row is deleted.
    if (chatId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, chatId);
    }
    // The same opponentId fills both its NOT NULL test and its match, so they cannot disagree.
    if (opponentId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, opponentId);
    }
    if (opponentId == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, opponentId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeletePendingSentByChat.release(_stmt);
    }
  }

  /**
   * Returns a deferred Completable that sets is_in_progress on the gap row of messageId to 1 when
   * selectedMode is true and 0 otherwise. A message with no gap row is left unchanged.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable updateMessageReadState(final long messageId, final boolean selectedMode) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        // Acquired per subscription and released in the outer finally, as with the other deferred
        // writers.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGapProgress.acquire();
        int _argIndex = 1;
        // Booleans are bound as 1 or 0 to match how gap flags are written by the gap adapter.
        final int _tmp = selectedMode ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, messageId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.setStatus(SpanStatus.OK);
            }
          } finally {
            __db.endTransaction();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.finish();
            }
          }
        } finally {
          __preparedStmtOfUpdateGapProgress.release(_stmt);
        }
        return null;
      }
    });
  }

  /**
   * Writes one image state row with REPLACE inside a transaction, so it overwrites any stored
   * state for the same key.
   */
  @Override
  public void insertImageState(final ChatMessageImageStateEntity entity) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert on a single entity binds and executes once; Room's single-entity insert otherwise
      // behaves like the collection form used elsewhere.
      __insertionAdapterOfChatMessageImageStateEntity.insert(entity);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Rewrites last_message_time, last_message_payload and last_message_user_id on the topic whose
   * id is chatId, or on every topic whose opponent_id is opponentId when that is given.
   */
  @Override
  public void updateMessageContent(final String chatId, final String opponentId,
      final long lastMessageTime, final String lastMessagePayload,
      final String lastMessageUserId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // Six arguments in SQL order: time, payload, user id, chat id, then opponent id twice.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopicLastMessage.acquire();
    int _argIndex = 1;
    // Example: time 1700, payload "hi", user "u1", chatId "c1", opponentId null sets those values
    // on topic c1 only; the opponent branch is off because NULL NOT NULL is false.
    _stmt.bindLong(_argIndex, lastMessageTime);
    _argIndex = 2;
    if (lastMessagePayload == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastMessagePayload);
    }
    _argIndex = 3;
    // lastMessageUserId is bound with bindString and has no null branch, so callers must pass a
    // non-null value, while the payload may be null.
    _stmt.bindString(_argIndex, lastMessageUserId);
    _argIndex = 4;
    // A null chatId matches no topic by id, leaving the opponent branch to pick rows.
    if (chatId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatId);
    }
    _argIndex = 5;
    // opponentId fills both the NOT NULL test and the comparison; null switches its branch off.
    if (opponentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, opponentId);
    }
    _argIndex = 6;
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
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdateTopicLastMessage.release(_stmt);
    }
  }

  /**
   * Sets the state column of the single pending row whose pending_id equals pendingId; an unknown
   * id changes nothing.
   */
  @Override
  public void updateMessageStatus(final String pendingId, final int state) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePendingState.acquire();
    int _argIndex = 1;
    // State goes first because it is the first placeholder in the SET clause.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    // pendingId is bound with bindString and has no null branch, so it must be non-null.
    _stmt.bindString(_argIndex, pendingId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfUpdatePendingState.release(_stmt);
    }
  }

  /**
   * Sets state = newState on every pending row whose pending_id is in the given collection,
   * building the IN list at call time because its length varies.
   */
  @Override
  public void updatePendingMessagesState(final Collection<String> pendingMessages, final int newState) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // The SQL is assembled per call: a fixed prefix, one placeholder per id, then the closing
    // parenthesis.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE ChatMessagePendingEntity SET state = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE pending_id in (");
    // A null collection still gets one placeholder, later bound to NULL; pending_id IN (NULL) is
    // never true, so nothing changes.
    final int _inputSize = pendingMessages == null ? 1 : pendingMessages.size();
    // For three ids this yields IN (?,?,?); an empty collection yields IN (), which SQLite accepts
    // as an empty set, so nothing is updated.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than shared, because the placeholder count, and so the
    // SQL text, depends on the input size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // newState is placeholder 1, so the ids start at index 2; with ids a and b, a is bound at 2
    // and b at 3.
    _stmt.bindLong(_argIndex, newState);
    _argIndex = 2;
    // Matches the single placeholder added for a null collection above.
    if (pendingMessages == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Iteration order of the collection decides binding order, which does not affect an IN test.
      for (String _item : pendingMessages) {
        _stmt.bindString(_argIndex, _item);
        _argIndex++;
      }
    }
    // The transaction begins after compiling and binding, so only the update itself is inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Runs DeleteTopic: deletes the topic row whose id equals chatId. Messages, states and pending
   * rows of that chat are left in place.
   */
  @Override
  public void deleteMessagesOfTopic(final String chatId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // chatId is bound with bindString without a null check, so it must be non-null.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTopic.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, chatId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteTopic.release(_stmt);
    }
  }

  /**
   * Runs the superclass logic for chatId inside one transaction, so its steps land together or not
   * at all.
   */
  @Override
  public void deleteTopicCompletely(final String chatId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.beginTransaction();
    try {
      // Exceptions from the superclass propagate after the rollback in finally.
      super.deleteTopicCompletely(chatId);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Runs DeleteAllImageStates, removing every image state row. Afterwards findPendingMessages
   * reports image state 1 for every message, through its IFNULL default, until new states are
   * inserted.
   */
  @Override
  public void clearCache() {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // No arguments to bind; the same compiled statement is reused on every call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllImageStates.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteAllImageStates.release(_stmt);
    }
  }

  /**
   * Runs DeleteMessagesByChat: deletes the message rows whose chat_id equals chatId. Image state
   * rows are not deleted by this statement.
   */
  @Override
  public void deleteImageStatesOfTopic(final String chatId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // chatId has no null branch here and must be non-null.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesByChat.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, chatId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteMessagesByChat.release(_stmt);
    }
  }

  /**
   * Runs DeleteStatesByChat: deletes the state rows of messages in chat chatId. Because those ids
   * are found through ChatMessageEntity, this must run while the chat's message rows still exist;
   * after deleteImageStatesOfTopic it finds nothing.
   */
  @Override
  public void deletePendingOfTopic(final String chatId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // chatId has no null branch here and must be non-null.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatesByChat.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, chatId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeleteStatesByChat.release(_stmt);
    }
  }

  /**
   * Runs DeletePendingByChat: deletes every pending row whose chat_id equals chatId, whatever its
   * state. Spam rows are not touched.
   */
  @Override
  public void deleteTopicSpam(final String chatId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    // chatId has no null branch here and must be non-null.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePendingByChat.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, chatId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if (_sentryDaoSpan != null) {
          _sentryDaoSpan.finish();
        }
      }
    } finally {
      __preparedStmtOfDeletePendingByChat.release(_stmt);
    }
  }

  /**
   * Deletes pending rows whose pending_id is in the given collection, with an IN list sized to the
   * input at call time.
   */
  @Override
  public void deleteMessages(final Collection<String> pendingIds) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ChatMessagePendingEntity WHERE pending_id IN (");
    // A null collection gets one placeholder bound to NULL, which matches nothing; two ids give IN
    // (?,?) bound at 1 and 2.
    final int _inputSize = pendingIds == null ? 1 : pendingIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled per call because the SQL text changes with the number of ids.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Unlike updatePendingMessagesState there is no leading argument, so ids start at index 1.
    if (pendingIds == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (String _item : pendingIds) {
        _stmt.bindString(_argIndex, _item);
        _argIndex++;
      }
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Runs the superclass lookup inside a transaction and returns whatever it found, which may be
   * null as far as this wrapper is concerned.
   */
  @Override
  public ChatMessageEntity findMessage(final String messageId, final String senderId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.beginTransaction();
    try {
      // The result is captured before the transaction is marked successful, so a throwing lookup
      // returns nothing and rolls back.
      final ChatMessageEntity _result = super.findMessage(messageId, senderId);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
      // The transaction ends and the span finishes in finally before the caller receives the
      // value.
      return _result;
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Returns a Flowable list of ChatMessageCache rows for one conversation, oldest first, combining
   * each message with its sender, state, image state, gap, highlight and matching pending row. It
   * re-queries and emits a new list whenever any of the seven joined tables changes.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<ChatMessageCache>> findPendingMessages(final String chatId,
      final String opponentId) {
    // Every join is a LEFT JOIN, so a message with no sender, state, image state, gap, highlight
    // or pending row still appears, with NULLs in those columns. Message columns are aliased (m.id
    // as messageId) so they do not clash with u.* columns such as id and type. IFNULL makes image
    // state 1 when no row exists; pending rows join by pending_id and supply pendingImage.
    final String _sql = "SELECT    m.id as messageId,    m.pending_id as pendingId,    m.dateline as dateline,    m.sender_id as senderId,    r.is_read as isRead,    r.is_oldest as isOldest,    h.is_highlited as isHighlited,    r.state as state,    gap.has_gap as hasGap,    gap.is_in_progress as gapInProgress,    m.type as messageType,    m.image as image,    pm.source_image as pendingImage,    IFNULL(ims.image_state, 1) as imageState,    m.text as text,    m.text_markup_urls as textMarkupUrls,    m.reply as reply,    m.share as share,    m.collection as collection,    m.system as system,    m.sticker as sticker,    u.* FROM ChatMessageEntity m LEFT JOIN UserShortEntity u ON u.id = m.sender_id LEFT JOIN ChatMessageStateEntity r ON r.message_id = m.id LEFT JOIN ChatMessageImageStateEntity ims ON ims.message_id = m.id LEFT JOIN ChatMessageGapEntity gap ON gap.message_id = m.id LEFT JOIN ChatMessageHighlitedEntity h ON h.message_id = m.id LEFT JOIN ChatMessagePendingEntity pm ON pm.pending_id = m.pending_id WHERE ? NOT NULL AND m.chat_id = ? OR ? NOT NULL AND m.opponent_id = ? ORDER BY dateline ASC";
    // Four arguments: chatId at 1 and 2, opponentId at 3 and 4, following the nullable OR pattern
    // used throughout.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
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
    // The table list drives re-emission: only writes to these tables trigger a new query, so a
    // table added to the joins must also be added here or its changes would not refresh
    // subscribers.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"ChatMessageEntity","UserShortEntity","ChatMessageStateEntity","ChatMessageImageStateEntity","ChatMessageGapEntity","ChatMessageHighlitedEntity","ChatMessagePendingEntity"}, new Callable<List<ChatMessageCache>>() {
      @Override
      public List<ChatMessageCache> call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        // One query per emission; the cursor is closed in finally even if decoding a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by alias once per run; getColumnIndexOrThrow throws if
          // an alias is missing, so renaming an alias in the SQL means renaming it here too.
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingId");
          final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsOldest = CursorUtil.getColumnIndexOrThrow(_cursor, "isOldest");
          final int _cursorIndexOfIsHighlited = CursorUtil.getColumnIndexOrThrow(_cursor, "isHighlited");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfHasGap = CursorUtil.getColumnIndexOrThrow(_cursor, "hasGap");
          final int _cursorIndexOfGapInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "gapInProgress");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPendingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingImage");
          final int _cursorIndexOfImageState = CursorUtil.getColumnIndexOrThrow(_cursor, "imageState");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTextMarkupUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "textMarkupUrls");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
          final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
          final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
          final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
          final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
          // Because message id was aliased to messageId, the column named id here is the sender's
          // user id from u.*.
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
          final int _cursorIndexOfIsPostsNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_on_new_posts");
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
          // Pre-sized to the number of rows.
          final List<ChatMessageCache> _result = new ArrayList<ChatMessageCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatMessageCache _item;
            final UserShortEntity _tmpSender;
            // The sender is null only when every user column is NULL, which is what a LEFT JOIN
            // yields when no user row has the message's sender_id; a single non-null user column
            // builds a UserShortEntity.
            final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfLogin) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfLocality) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfRelations) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfDeadChildren) && _cursor.isNull(_cursorIndexOfFamilyMembers) && _cursor.isNull(_cursorIndexOfIsMombassador) && _cursor.isNull(_cursorIndexOfIsNewbie) && _cursor.isNull(_cursorIndexOfSpecialStatusLabel) && _cursor.isNull(_cursorIndexOfUserNote) && _cursor.isNull(_cursorIndexOfIsPostsNotificationEnabled) && _cursor.isNull(_cursorIndexOfPregnancy) && _cursor.isNull(_cursorIndexOfPregnancyDays) && _cursor.isNull(_cursorIndexOfFetuses) && _cursor.isNull(_cursorIndexOfPregnancyImage) && _cursor.isNull(_cursorIndexOfPregnancyLink) && _cursor.isNull(_cursorIndexOfIsPrivate) && _cursor.isNull(_cursorIndexOfIsWebHidden) && _cursor.isNull(_cursorIndexOfAllowMessaging) && _cursor.isNull(_cursorIndexOfAllowAddToGroup) && _cursor.isNull(_cursorIndexOfThumbAvatar) && _cursor.isNull(_cursorIndexOfInitials);
            if (_tmpIsNull) {
              _tmpSender = null;
            } else {
              final String _tmpId;
              // The user id is read without a null check; this branch is only reached when at
              // least one user column is non-null.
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
              // JSON-backed columns pass null to the decoder for SQL NULL and the stored text
              // otherwise, so each decoder decides what null produces.
              _tmpAvatar = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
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
              // The list-typed columns each use their own decoder: integer list for relations,
              // child list for children and deadChildren, family member list for familyMembers.
              _tmpRelations = SerializationUtil.integerListFromJson(_cursor.isNull(_cursorIndexOfRelations) ? null : _cursor.getString(_cursorIndexOfRelations));
              final List _tmpChildren;
              _tmpChildren = SerializationUtil.childListFromJson(_cursor.isNull(_cursorIndexOfChildren) ? null : _cursor.getString(_cursorIndexOfChildren));
              final List _tmpDeadChildren;
              _tmpDeadChildren = SerializationUtil.childListFromJson(_cursor.isNull(_cursorIndexOfDeadChildren) ? null : _cursor.getString(_cursorIndexOfDeadChildren));
              final List _tmpFamilyMembers;
              _tmpFamilyMembers = SerializationUtil.familyMemberListFromJson(_cursor.isNull(_cursorIndexOfFamilyMembers) ? null : _cursor.getString(_cursorIndexOfFamilyMembers));
              final boolean _tmpIsMombassador;
              final int _tmp;
              // Flags are stored as 1 or 0; any non-zero value reads as true.
              _tmp = _cursor.getInt(_cursorIndexOfIsMombassador);
              _tmpIsMombassador = _tmp != 0;
              final boolean _tmpIsNewbie;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewbie);
              _tmpIsNewbie = _tmp_1 != 0;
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
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPostsNotificationEnabled);
              _tmpIsPostsNotificationEnabled = _tmp_2 != 0;
              final int _tmpPregnancy;
              _tmpPregnancy = _cursor.getInt(_cursorIndexOfPregnancy);
              final int _tmpPregnancyDays;
              _tmpPregnancyDays = _cursor.getInt(_cursorIndexOfPregnancyDays);
              final int _tmpFetuses;
              _tmpFetuses = _cursor.getInt(_cursorIndexOfFetuses);
              final Image _tmpPregnancyImage;
              _tmpPregnancyImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfPregnancyImage) ? null : _cursor.getString(_cursorIndexOfPregnancyImage));
              final String _tmpPregnancyLink;
              if (_cursor.isNull(_cursorIndexOfPregnancyLink)) {
                _tmpPregnancyLink = null;
              } else {
                _tmpPregnancyLink = _cursor.getString(_cursorIndexOfPregnancyLink);
              }
              final boolean _tmpIsPrivate;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsPrivate);
              _tmpIsPrivate = _tmp_3 != 0;
              final boolean _tmpIsWebHidden;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsWebHidden);
              _tmpIsWebHidden = _tmp_4 != 0;
              final boolean _tmpAllowMessaging;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfAllowMessaging);
              _tmpAllowMessaging = _tmp_5 != 0;
              final boolean _tmpAllowAddToGroup;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfAllowAddToGroup);
              _tmpAllowAddToGroup = _tmp_6 != 0;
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
              // Constructor arguments follow the table's column order; adding a user column means
              // updating the insert, every cursor index block and this call.
              _tmpSender = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpIsPostsNotificationEnabled,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
            }
            // ChatMessageCache is filled through its public fields rather than a constructor.
            _item = new ChatMessageCache();
            _item.messageId = _cursor.getLong(_cursorIndexOfMessageId);
            // pendingId and senderId are read with getString without an isNull check, unlike the
            // user fields above.
            _item.pendingId = _cursor.getString(_cursorIndexOfPendingId);
            _item.dateline = _cursor.getLong(_cursorIndexOfDateline);
            _item.senderId = _cursor.getString(_cursorIndexOfSenderId);
            final boolean _tmpIsRead;
            final int _tmp_7;
            // isRead comes from the joined state row; for a message without one the column is
            // NULL, and the int read from it is compared with 0.
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_7 != 0;
            _item.isRead = _tmpIsRead;
            final boolean _tmpIsOldest;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsOldest);
            _tmpIsOldest = _tmp_8 != 0;
            _item.isOldest = _tmpIsOldest;
            final boolean _tmpIsHighlited;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsHighlited);
            _tmpIsHighlited = _tmp_9 != 0;
            _item.isHighlited = _tmpIsHighlited;
            // state is also from the state row and is copied as a raw integer.
            _item.state = _cursor.getInt(_cursorIndexOfState);
            final boolean _tmpHasGap;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfHasGap);
            _tmpHasGap = _tmp_10 != 0;
            _item.hasGap = _tmpHasGap;
            final boolean _tmpGapInProgress;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfGapInProgress);
            _tmpGapInProgress = _tmp_11 != 0;
            _item.gapInProgress = _tmpGapInProgress;
            _item.messageType = _cursor.getInt(_cursorIndexOfMessageType);
            final Image _tmpImage;
            _tmpImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfImage) ? null : _cursor.getString(_cursorIndexOfImage));
            _item.image = _tmpImage;
            final Image _tmpPendingImage;
            // pendingImage is decoded from the joined pending row's source image, NULL when no
            // pending row shares the pending_id.
            _tmpPendingImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfPendingImage) ? null : _cursor.getString(_cursorIndexOfPendingImage));
            _item.pendingImage = _tmpPendingImage;
            // Never NULL here, because IFNULL in the SQL substitutes 1 when no image state row
            // exists.
            _item.imageState = _cursor.getInt(_cursorIndexOfImageState);
            // Message text is read with getString with no isNull check.
            _item.text = _cursor.getString(_cursorIndexOfText);
            final List _tmpTextMarkupUrls;
            _tmpTextMarkupUrls = SerializationUtil.textMarkupUrlListFromJson(_cursor.isNull(_cursorIndexOfTextMarkupUrls) ? null : _cursor.getString(_cursorIndexOfTextMarkupUrls));
            _item.textMarkupUrls = _tmpTextMarkupUrls;
            final ChatReplyCache _tmpReply;
            _tmpReply = SerializationUtil.chatReplyCacheFromJson(_cursor.isNull(_cursorIndexOfReply) ? null : _cursor.getString(_cursorIndexOfReply));
            _item.reply = _tmpReply;
            final ChatShareCache _tmpShare;
            _tmpShare = SerializationUtil.chatShareCacheFromJson(_cursor.isNull(_cursorIndexOfShare) ? null : _cursor.getString(_cursorIndexOfShare));
            _item.share = _tmpShare;
            final ChatCollectionCache _tmpCollection;
            _tmpCollection = SerializationUtil.chatCollectionCacheFromJson(_cursor.isNull(_cursorIndexOfCollection) ? null : _cursor.getString(_cursorIndexOfCollection));
            _item.collection = _tmpCollection;
            final ChatSystemCache _tmpSystem;
            _tmpSystem = SerializationUtil.chatSystemCacheFromJson(_cursor.isNull(_cursorIndexOfSystem) ? null : _cursor.getString(_cursorIndexOfSystem));
            _item.system = _tmpSystem;
            final ChatStickerCache _tmpSticker;
            _tmpSticker = SerializationUtil.chatStickerCacheFromJson(_cursor.isNull(_cursorIndexOfSticker) ? null : _cursor.getString(_cursorIndexOfSticker));
            _item.sticker = _tmpSticker;
            // The sender built above is attached last; it stays null for messages whose sender is
            // not in UserShortEntity.
            _item.sender = _tmpSender;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
          }
        }
      }

      // The pooled query serves every emission of the Flowable, so it is returned to the pool only
      // when this Callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a Single with the largest dateline among messages of the chat, or of the opponent when
   * one is given; it fails with EmptyResultSetException when no message matches.
   */
  @Override
  public io.reactivex.rxjava3.core.Single<Long> observeMessages(final String chatId, final String opponentId) {
    // Three arguments: chatId at 1 with no NOT NULL guard, so a NULL chat id never matches by
    // chat; opponentId at 2 and 3.
    final String _sql = "SELECT MAX(dateline) FROM ChatMessageEntity WHERE chat_id = ? OR ? NOT NULL AND opponent_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    _argIndex = 3;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    // Runs once per subscription; the query was bound when the Single was built.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // MAX over no rows still yields one row holding NULL, so the NULL check, not
          // moveToFirst, is what detects an empty conversation.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          // A null result becomes an EmptyResultSetException rather than a null emission, because
          // a Single cannot emit null.
          if (_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
          }
        }
      }

      // Released only when the Callable is garbage collected, since the Single may be subscribed
      // again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the message in chat chatId with the latest dateline, or null when the chat has no
   * messages; the parameter is compared with chat_id, not with a message id.
   */
  @Override
  public ChatMessageEntity getMessageById(final String chatId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    // The same chat id fills both placeholders: the outer filter and the MAX subquery. Datelines
    // 10, 30 and 30 make two rows match; only the first row the cursor returns is used.
    final String _sql = "SELECT * FROM ChatMessageEntity m WHERE m.chat_id = ? AND dateline = (   SELECT MAX(dateline) FROM ChatMessageEntity WHERE chat_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    // The assertion comes after binding but before the query runs, so a misuse inside a suspending
    // transaction fails before any database work.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_id");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfOpponentId = CursorUtil.getColumnIndexOrThrow(_cursor, "opponent_id");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfTextMarkupUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "text_markup_urls");
      final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
      final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
      final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
      final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
      final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
      final ChatMessageEntity _result;
      // Only the first row is read; no row means the method returns null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPendingId;
        if (_cursor.isNull(_cursorIndexOfPendingId)) {
          _tmpPendingId = null;
        } else {
          _tmpPendingId = _cursor.getString(_cursorIndexOfPendingId);
        }
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOpponentId;
        if (_cursor.isNull(_cursorIndexOfOpponentId)) {
          _tmpOpponentId = null;
        } else {
          _tmpOpponentId = _cursor.getString(_cursorIndexOfOpponentId);
        }
        final String _tmpSenderId;
        if (_cursor.isNull(_cursorIndexOfSenderId)) {
          _tmpSenderId = null;
        } else {
          _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Image _tmpImage;
        // JSON columns are decoded the same way as in findPendingMessages, with the column's
        // snake_case name rather than an alias.
        _tmpImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfImage) ? null : _cursor.getString(_cursorIndexOfImage));
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final List _tmpTextMarkupUrls;
        _tmpTextMarkupUrls = SerializationUtil.textMarkupUrlListFromJson(_cursor.isNull(_cursorIndexOfTextMarkupUrls) ? null : _cursor.getString(_cursorIndexOfTextMarkupUrls));
        final ChatReplyCache _tmpReply;
        _tmpReply = SerializationUtil.chatReplyCacheFromJson(_cursor.isNull(_cursorIndexOfReply) ? null : _cursor.getString(_cursorIndexOfReply));
        final ChatShareCache _tmpShare;
        _tmpShare = SerializationUtil.chatShareCacheFromJson(_cursor.isNull(_cursorIndexOfShare) ? null : _cursor.getString(_cursorIndexOfShare));
        final ChatCollectionCache _tmpCollection;
        _tmpCollection = SerializationUtil.chatCollectionCacheFromJson(_cursor.isNull(_cursorIndexOfCollection) ? null : _cursor.getString(_cursorIndexOfCollection));
        final ChatSystemCache _tmpSystem;
        _tmpSystem = SerializationUtil.chatSystemCacheFromJson(_cursor.isNull(_cursorIndexOfSystem) ? null : _cursor.getString(_cursorIndexOfSystem));
        final ChatStickerCache _tmpSticker;
        _tmpSticker = SerializationUtil.chatStickerCacheFromJson(_cursor.isNull(_cursorIndexOfSticker) ? null : _cursor.getString(_cursorIndexOfSticker));
        // Arguments follow ChatMessageEntity's column order: id, pending id, dateline, chat,
        // opponent, sender, type, image, text, markup URLs, reply, share, collection, system,
        // sticker.
        _result = new ChatMessageEntity(_tmpId,_tmpPendingId,_tmpDateline,_tmpChatId,_tmpOpponentId,_tmpSenderId,_tmpType,_tmpImage,_tmpText,_tmpTextMarkupUrls,_tmpReply,_tmpShare,_tmpCollection,_tmpSystem,_tmpSticker);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
      // This blocking read releases the pooled query right away in finally, unlike the Rx
      // variants, because the query cannot run again after return.
      _statement.release();
    }
  }

  /**
   * Returns the latest-dated message of the chat whose topic has opponent_id equal to messageUuid,
   * or null. The parameter is used as an opponent id to find the topic, not as a message key.
   */
  @Override
  public ChatMessageEntity getMessageByUuid(final String messageUuid) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    // Each scalar subquery uses only the first topic with that opponent_id if several exist; if
    // none exists it yields NULL, chat_id = NULL never matches, and the result is null.
    final String _sql = "SELECT * FROM ChatMessageEntity m WHERE m.chat_id = (SELECT id FROM ChatTopicEntity WHERE opponent_id = ?)    AND dateline = (       SELECT MAX(dateline) FROM ChatMessageEntity            WHERE chat_id = (SELECT id FROM ChatTopicEntity WHERE opponent_id = ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same value is bound to both subqueries.
    if (messageUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageUuid);
    }
    _argIndex = 2;
    if (messageUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageUuid);
    }
    // Same ordering as getMessageById: bind first, then assert, then query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "pending_id");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfOpponentId = CursorUtil.getColumnIndexOrThrow(_cursor, "opponent_id");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "sender_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfTextMarkupUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "text_markup_urls");
      final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
      final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
      final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
      final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
      final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
      final ChatMessageEntity _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPendingId;
        if (_cursor.isNull(_cursorIndexOfPendingId)) {
          _tmpPendingId = null;
        } else {
          _tmpPendingId = _cursor.getString(_cursorIndexOfPendingId);
        }
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        final String _tmpOpponentId;
        if (_cursor.isNull(_cursorIndexOfOpponentId)) {
          _tmpOpponentId = null;
        } else {
          _tmpOpponentId = _cursor.getString(_cursorIndexOfOpponentId);
        }
        final String _tmpSenderId;
        if (_cursor.isNull(_cursorIndexOfSenderId)) {
          _tmpSenderId = null;
        } else {
          _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Image _tmpImage;
        _tmpImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfImage) ? null : _cursor.getString(_cursorIndexOfImage));
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        final List _tmpTextMarkupUrls;
        _tmpTextMarkupUrls = SerializationUtil.textMarkupUrlListFromJson(_cursor.isNull(_cursorIndexOfTextMarkupUrls) ? null : _cursor.getString(_cursorIndexOfTextMarkupUrls));
        final ChatReplyCache _tmpReply;
        _tmpReply = SerializationUtil.chatReplyCacheFromJson(_cursor.isNull(_cursorIndexOfReply) ? null : _cursor.getString(_cursorIndexOfReply));
        final ChatShareCache _tmpShare;
        _tmpShare = SerializationUtil.chatShareCacheFromJson(_cursor.isNull(_cursorIndexOfShare) ? null : _cursor.getString(_cursorIndexOfShare));
        final ChatCollectionCache _tmpCollection;
        _tmpCollection = SerializationUtil.chatCollectionCacheFromJson(_cursor.isNull(_cursorIndexOfCollection) ? null : _cursor.getString(_cursorIndexOfCollection));
        final ChatSystemCache _tmpSystem;
        _tmpSystem = SerializationUtil.chatSystemCacheFromJson(_cursor.isNull(_cursorIndexOfSystem) ? null : _cursor.getString(_cursorIndexOfSystem));
        final ChatStickerCache _tmpSticker;
        _tmpSticker = SerializationUtil.chatStickerCacheFromJson(_cursor.isNull(_cursorIndexOfSticker) ? null : _cursor.getString(_cursorIndexOfSticker));
        _result = new ChatMessageEntity(_tmpId,_tmpPendingId,_tmpDateline,_tmpChatId,_tmpOpponentId,_tmpSenderId,_tmpType,_tmpImage,_tmpText,_tmpTextMarkupUrls,_tmpReply,_tmpShare,_tmpCollection,_tmpSystem,_tmpSticker);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
      _statement.release();
    }
  }

  /**
   * Returns a Single with the id of the latest-dated message of chat chatId, failing with
   * EmptyResultSetException when the chat has no messages.
   */
  @Override
  public io.reactivex.rxjava3.core.Single<Long> observeTopic(final String chatId) {
    // If two messages share the top dateline only the first row is read.
    final String _sql = "SELECT m.id FROM ChatMessageEntity m WHERE m.chat_id = ? AND dateline = (   SELECT MAX(dateline) FROM ChatMessageEntity WHERE chat_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // chatId has no null branch and must be non-null.
    _statement.bindString(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindString(_argIndex, chatId);
    // Runs once per subscription; the bound query is reused across subscriptions.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          // An empty cursor or a NULL id both become EmptyResultSetException, so subscribers must
          // handle an error for an empty chat.
          if (_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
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
   * Returns a Single with the id of the message in chat chatId whose dateline equals the earliest
   * dateline of the conversation picked by chatId or opponentId; it fails with
   * EmptyResultSetException when no such row exists.
   */
  @Override
  public io.reactivex.rxjava3.core.Single<Long> observeTopicMessages(final String chatId, final String opponentId) {
    // The outer filter always requires chat_id = chatId, so a null chatId can never succeed. With
    // chatId "c1" and opponentId "u2", if the earliest matching message belongs to another chat
    // with opponent u2, no c1 row has that dateline and the Single fails.
    final String _sql = "SELECT m.id FROM ChatMessageEntity m WHERE m.chat_id = ? AND dateline = (   SELECT MIN(dateline) FROM ChatMessageEntity        WHERE ? NOT NULL AND chat_id = ? OR ? NOT NULL AND opponent_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Five arguments: chatId at 1, 2 and 3 (outer filter, NOT NULL test, inner match), opponentId
    // at 4 and 5.
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 3;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 4;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    _argIndex = 5;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    // Runs once per subscription; the same bound query is reused for each.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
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
   * Returns a Single list of the pending rows of one conversation, shaped as ChatMessageCache and
   * oldest first, each with its sender profile when one is stored. The list is taken once and does
   * not refresh.
   */
  @Override
  public io.reactivex.rxjava3.core.Single<List<ChatMessageCache>> observeLatestMessage(final String chatId,
      final String opponentId) {
    // Pending rows have no message id, state, gap or highlight rows, so those columns are
    // constants: messageId 0, isRead 1, isOldest 0, isHighlited 0, hasGap 0, gapInProgress 0,
    // imageState 0; share, collection, system and textMarkupUrls are NULL. source_image appears as
    // image and pendingImage is NULL. The unqualified opponent_id resolves to the pending table,
    // the only joined table with that column.
    final String _sql = "SELECT    0 as messageId,    mp.pending_id as pendingId,    mp.dateline as dateline,    mp.sender_id as senderId,    1 as isRead,    0 as isOldest,    0 as isHighlited,    mp.state as state,    0 as hasGap,    0 as gapInProgress,    mp.type as messageType,    mp.source_image as image,    null as pendingImage,    0 as imageState,    mp.text as text,    null as textMarkupUrls,    mp.reply as reply,    null as share,    null as collection,    null as system,    mp.sticker as sticker,    u.* FROM ChatMessagePendingEntity mp LEFT JOIN UserShortEntity u ON u.id = mp.sender_id WHERE ? NOT NULL AND mp.chat_id = ? OR ? NOT NULL AND opponent_id = ? ORDER BY dateline ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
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
    // createSingle evaluates once per subscription; findImageStates runs the same SQL as a
    // Flowable that re-emits on changes.
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<List<ChatMessageCache>>() {
      @Override
      public List<ChatMessageCache> call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingId");
          final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsOldest = CursorUtil.getColumnIndexOrThrow(_cursor, "isOldest");
          final int _cursorIndexOfIsHighlited = CursorUtil.getColumnIndexOrThrow(_cursor, "isHighlited");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfHasGap = CursorUtil.getColumnIndexOrThrow(_cursor, "hasGap");
          final int _cursorIndexOfGapInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "gapInProgress");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPendingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingImage");
          final int _cursorIndexOfImageState = CursorUtil.getColumnIndexOrThrow(_cursor, "imageState");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTextMarkupUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "textMarkupUrls");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
          final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
          final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
          final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
          final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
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
          final int _cursorIndexOfIsPostsNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_on_new_posts");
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
          final List<ChatMessageCache> _result = new ArrayList<ChatMessageCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatMessageCache _item;
            final UserShortEntity _tmpSender;
            // The same all-NULL test as in findPendingMessages: a pending row whose sender_id
            // matches no user gets a null sender.
            final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfLogin) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfLocality) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfRelations) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfDeadChildren) && _cursor.isNull(_cursorIndexOfFamilyMembers) && _cursor.isNull(_cursorIndexOfIsMombassador) && _cursor.isNull(_cursorIndexOfIsNewbie) && _cursor.isNull(_cursorIndexOfSpecialStatusLabel) && _cursor.isNull(_cursorIndexOfUserNote) && _cursor.isNull(_cursorIndexOfIsPostsNotificationEnabled) && _cursor.isNull(_cursorIndexOfPregnancy) && _cursor.isNull(_cursorIndexOfPregnancyDays) && _cursor.isNull(_cursorIndexOfFetuses) && _cursor.isNull(_cursorIndexOfPregnancyImage) && _cursor.isNull(_cursorIndexOfPregnancyLink) && _cursor.isNull(_cursorIndexOfIsPrivate) && _cursor.isNull(_cursorIndexOfIsWebHidden) && _cursor.isNull(_cursorIndexOfAllowMessaging) && _cursor.isNull(_cursorIndexOfAllowAddToGroup) && _cursor.isNull(_cursorIndexOfThumbAvatar) && _cursor.isNull(_cursorIndexOfInitials);
            if (_tmpIsNull) {
              _tmpSender = null;
            } else {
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
              _tmpAvatar = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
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
              _tmpRelations = SerializationUtil.integerListFromJson(_cursor.isNull(_cursorIndexOfRelations) ? null : _cursor.getString(_cursorIndexOfRelations));
              final List _tmpChildren;
              _tmpChildren = SerializationUtil.childListFromJson(_cursor.isNull(_cursorIndexOfChildren) ? null : _cursor.getString(_cursorIndexOfChildren));
              final List _tmpDeadChildren;
              _tmpDeadChildren = SerializationUtil.childListFromJson(_cursor.isNull(_cursorIndexOfDeadChildren) ? null : _cursor.getString(_cursorIndexOfDeadChildren));
              final List _tmpFamilyMembers;
              _tmpFamilyMembers = SerializationUtil.familyMemberListFromJson(_cursor.isNull(_cursorIndexOfFamilyMembers) ? null : _cursor.getString(_cursorIndexOfFamilyMembers));
              final boolean _tmpIsMombassador;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsMombassador);
              _tmpIsMombassador = _tmp != 0;
              final boolean _tmpIsNewbie;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewbie);
              _tmpIsNewbie = _tmp_1 != 0;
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
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPostsNotificationEnabled);
              _tmpIsPostsNotificationEnabled = _tmp_2 != 0;
              final int _tmpPregnancy;
              _tmpPregnancy = _cursor.getInt(_cursorIndexOfPregnancy);
              final int _tmpPregnancyDays;
              _tmpPregnancyDays = _cursor.getInt(_cursorIndexOfPregnancyDays);
              final int _tmpFetuses;
              _tmpFetuses = _cursor.getInt(_cursorIndexOfFetuses);
              final Image _tmpPregnancyImage;
              _tmpPregnancyImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfPregnancyImage) ? null : _cursor.getString(_cursorIndexOfPregnancyImage));
              final String _tmpPregnancyLink;
              if (_cursor.isNull(_cursorIndexOfPregnancyLink)) {
                _tmpPregnancyLink = null;
              } else {
                _tmpPregnancyLink = _cursor.getString(_cursorIndexOfPregnancyLink);
              }
              final boolean _tmpIsPrivate;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsPrivate);
              _tmpIsPrivate = _tmp_3 != 0;
              final boolean _tmpIsWebHidden;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsWebHidden);
              _tmpIsWebHidden = _tmp_4 != 0;
              final boolean _tmpAllowMessaging;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfAllowMessaging);
              _tmpAllowMessaging = _tmp_5 != 0;
              final boolean _tmpAllowAddToGroup;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfAllowAddToGroup);
              _tmpAllowAddToGroup = _tmp_6 != 0;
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
              _tmpSender = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpIsPostsNotificationEnabled,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
            }
            _item = new ChatMessageCache();
            // Always 0 for these rows because the SQL selects a constant.
            _item.messageId = _cursor.getLong(_cursorIndexOfMessageId);
            _item.pendingId = _cursor.getString(_cursorIndexOfPendingId);
            _item.dateline = _cursor.getLong(_cursorIndexOfDateline);
            _item.senderId = _cursor.getString(_cursorIndexOfSenderId);
            final boolean _tmpIsRead;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_7 != 0;
            _item.isRead = _tmpIsRead;
            final boolean _tmpIsOldest;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsOldest);
            _tmpIsOldest = _tmp_8 != 0;
            _item.isOldest = _tmpIsOldest;
            final boolean _tmpIsHighlited;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsHighlited);
            _tmpIsHighlited = _tmp_9 != 0;
            _item.isHighlited = _tmpIsHighlited;
            _item.state = _cursor.getInt(_cursorIndexOfState);
            final boolean _tmpHasGap;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfHasGap);
            _tmpHasGap = _tmp_10 != 0;
            _item.hasGap = _tmpHasGap;
            final boolean _tmpGapInProgress;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfGapInProgress);
            _tmpGapInProgress = _tmp_11 != 0;
            _item.gapInProgress = _tmpGapInProgress;
            _item.messageType = _cursor.getInt(_cursorIndexOfMessageType);
            final Image _tmpImage;
            _tmpImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfImage) ? null : _cursor.getString(_cursorIndexOfImage));
            _item.image = _tmpImage;
            final Image _tmpPendingImage;
            _tmpPendingImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfPendingImage) ? null : _cursor.getString(_cursorIndexOfPendingImage));
            _item.pendingImage = _tmpPendingImage;
            // Always 0 here, unlike findPendingMessages where a missing image state reads as 1.
            _item.imageState = _cursor.getInt(_cursorIndexOfImageState);
            _item.text = _cursor.getString(_cursorIndexOfText);
            final List _tmpTextMarkupUrls;
            _tmpTextMarkupUrls = SerializationUtil.textMarkupUrlListFromJson(_cursor.isNull(_cursorIndexOfTextMarkupUrls) ? null : _cursor.getString(_cursorIndexOfTextMarkupUrls));
            _item.textMarkupUrls = _tmpTextMarkupUrls;
            final ChatReplyCache _tmpReply;
            _tmpReply = SerializationUtil.chatReplyCacheFromJson(_cursor.isNull(_cursorIndexOfReply) ? null : _cursor.getString(_cursorIndexOfReply));
            _item.reply = _tmpReply;
            final ChatShareCache _tmpShare;
            _tmpShare = SerializationUtil.chatShareCacheFromJson(_cursor.isNull(_cursorIndexOfShare) ? null : _cursor.getString(_cursorIndexOfShare));
            _item.share = _tmpShare;
            final ChatCollectionCache _tmpCollection;
            _tmpCollection = SerializationUtil.chatCollectionCacheFromJson(_cursor.isNull(_cursorIndexOfCollection) ? null : _cursor.getString(_cursorIndexOfCollection));
            _item.collection = _tmpCollection;
            final ChatSystemCache _tmpSystem;
            _tmpSystem = SerializationUtil.chatSystemCacheFromJson(_cursor.isNull(_cursorIndexOfSystem) ? null : _cursor.getString(_cursorIndexOfSystem));
            _item.system = _tmpSystem;
            final ChatStickerCache _tmpSticker;
            _tmpSticker = SerializationUtil.chatStickerCacheFromJson(_cursor.isNull(_cursorIndexOfSticker) ? null : _cursor.getString(_cursorIndexOfSticker));
            _item.sticker = _tmpSticker;
            _item.sender = _tmpSender;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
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
   * Returns a Flowable of the same pending-message list as observeLatestMessage, built from the
   * same SQL and column mapping. It emits again whenever the pending table or the user table
   * changes, and message or image state tables are not watched.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<List<ChatMessageCache>> findImageStates(final String chatId,
      final String opponentId) {
    // Identical text to observeLatestMessage's query; a change to one does not change the other,
    // so both must be edited together to keep them the same.
    final String _sql = "SELECT    0 as messageId,    mp.pending_id as pendingId,    mp.dateline as dateline,    mp.sender_id as senderId,    1 as isRead,    0 as isOldest,    0 as isHighlited,    mp.state as state,    0 as hasGap,    0 as gapInProgress,    mp.type as messageType,    mp.source_image as image,    null as pendingImage,    0 as imageState,    mp.text as text,    null as textMarkupUrls,    mp.reply as reply,    null as share,    null as collection,    null as system,    mp.sticker as sticker,    u.* FROM ChatMessagePendingEntity mp LEFT JOIN UserShortEntity u ON u.id = mp.sender_id WHERE ? NOT NULL AND mp.chat_id = ? OR ? NOT NULL AND opponent_id = ? ORDER BY dateline ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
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
    // Only the two tables in the FROM and JOIN clauses trigger re-emission.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"ChatMessagePendingEntity","UserShortEntity"}, new Callable<List<ChatMessageCache>>() {
      @Override
      public List<ChatMessageCache> call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingId");
          final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsOldest = CursorUtil.getColumnIndexOrThrow(_cursor, "isOldest");
          final int _cursorIndexOfIsHighlited = CursorUtil.getColumnIndexOrThrow(_cursor, "isHighlited");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfHasGap = CursorUtil.getColumnIndexOrThrow(_cursor, "hasGap");
          final int _cursorIndexOfGapInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "gapInProgress");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPendingImage = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingImage");
          final int _cursorIndexOfImageState = CursorUtil.getColumnIndexOrThrow(_cursor, "imageState");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTextMarkupUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "textMarkupUrls");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
          final int _cursorIndexOfShare = CursorUtil.getColumnIndexOrThrow(_cursor, "share");
          final int _cursorIndexOfCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "collection");
          final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
          final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker");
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
          final int _cursorIndexOfIsPostsNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_on_new_posts");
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
          final List<ChatMessageCache> _result = new ArrayList<ChatMessageCache>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatMessageCache _item;
            final UserShortEntity _tmpSender;
            // A null sender results when no user row matches the pending row's sender_id.
            final boolean _tmpIsNull = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfLogin) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfLocality) && _cursor.isNull(_cursorIndexOfCountryCode) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfRelations) && _cursor.isNull(_cursorIndexOfChildren) && _cursor.isNull(_cursorIndexOfDeadChildren) && _cursor.isNull(_cursorIndexOfFamilyMembers) && _cursor.isNull(_cursorIndexOfIsMombassador) && _cursor.isNull(_cursorIndexOfIsNewbie) && _cursor.isNull(_cursorIndexOfSpecialStatusLabel) && _cursor.isNull(_cursorIndexOfUserNote) && _cursor.isNull(_cursorIndexOfIsPostsNotificationEnabled) && _cursor.isNull(_cursorIndexOfPregnancy) && _cursor.isNull(_cursorIndexOfPregnancyDays) && _cursor.isNull(_cursorIndexOfFetuses) && _cursor.isNull(_cursorIndexOfPregnancyImage) && _cursor.isNull(_cursorIndexOfPregnancyLink) && _cursor.isNull(_cursorIndexOfIsPrivate) && _cursor.isNull(_cursorIndexOfIsWebHidden) && _cursor.isNull(_cursorIndexOfAllowMessaging) && _cursor.isNull(_cursorIndexOfAllowAddToGroup) && _cursor.isNull(_cursorIndexOfThumbAvatar) && _cursor.isNull(_cursorIndexOfInitials);
            if (_tmpIsNull) {
              _tmpSender = null;
            } else {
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
              _tmpAvatar = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfAvatar) ? null : _cursor.getString(_cursorIndexOfAvatar));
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
              _tmpRelations = SerializationUtil.integerListFromJson(_cursor.isNull(_cursorIndexOfRelations) ? null : _cursor.getString(_cursorIndexOfRelations));
              final List _tmpChildren;
              _tmpChildren = SerializationUtil.childListFromJson(_cursor.isNull(_cursorIndexOfChildren) ? null : _cursor.getString(_cursorIndexOfChildren));
              final List _tmpDeadChildren;
              _tmpDeadChildren = SerializationUtil.childListFromJson(_cursor.isNull(_cursorIndexOfDeadChildren) ? null : _cursor.getString(_cursorIndexOfDeadChildren));
              final List _tmpFamilyMembers;
              _tmpFamilyMembers = SerializationUtil.familyMemberListFromJson(_cursor.isNull(_cursorIndexOfFamilyMembers) ? null : _cursor.getString(_cursorIndexOfFamilyMembers));
              final boolean _tmpIsMombassador;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsMombassador);
              _tmpIsMombassador = _tmp != 0;
              final boolean _tmpIsNewbie;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsNewbie);
              _tmpIsNewbie = _tmp_1 != 0;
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
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPostsNotificationEnabled);
              _tmpIsPostsNotificationEnabled = _tmp_2 != 0;
              final int _tmpPregnancy;
              _tmpPregnancy = _cursor.getInt(_cursorIndexOfPregnancy);
              final int _tmpPregnancyDays;
              _tmpPregnancyDays = _cursor.getInt(_cursorIndexOfPregnancyDays);
              final int _tmpFetuses;
              _tmpFetuses = _cursor.getInt(_cursorIndexOfFetuses);
              final Image _tmpPregnancyImage;
              _tmpPregnancyImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfPregnancyImage) ? null : _cursor.getString(_cursorIndexOfPregnancyImage));
              final String _tmpPregnancyLink;
              if (_cursor.isNull(_cursorIndexOfPregnancyLink)) {
                _tmpPregnancyLink = null;
              } else {
                _tmpPregnancyLink = _cursor.getString(_cursorIndexOfPregnancyLink);
              }
              final boolean _tmpIsPrivate;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsPrivate);
              _tmpIsPrivate = _tmp_3 != 0;
              final boolean _tmpIsWebHidden;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsWebHidden);
              _tmpIsWebHidden = _tmp_4 != 0;
              final boolean _tmpAllowMessaging;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfAllowMessaging);
              _tmpAllowMessaging = _tmp_5 != 0;
              final boolean _tmpAllowAddToGroup;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfAllowAddToGroup);
              _tmpAllowAddToGroup = _tmp_6 != 0;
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
              _tmpSender = new UserShortEntity(_tmpId,_tmpName,_tmpLogin,_tmpEmail,_tmpType,_tmpAvatar,_tmpLocality,_tmpCountryCode,_tmpAbout,_tmpRelations,_tmpChildren,_tmpDeadChildren,_tmpFamilyMembers,_tmpIsMombassador,_tmpIsNewbie,_tmpSpecialStatusLabel,_tmpUserNote,_tmpIsPostsNotificationEnabled,_tmpPregnancy,_tmpPregnancyDays,_tmpFetuses,_tmpPregnancyImage,_tmpPregnancyLink,_tmpIsPrivate,_tmpIsWebHidden,_tmpAllowMessaging,_tmpAllowAddToGroup,_tmpThumbAvatar,_tmpInitials);
            }
            _item = new ChatMessageCache();
            // Always 0, since pending rows are selected with a constant messageId.
            _item.messageId = _cursor.getLong(_cursorIndexOfMessageId);
            _item.pendingId = _cursor.getString(_cursorIndexOfPendingId);
            _item.dateline = _cursor.getLong(_cursorIndexOfDateline);
            _item.senderId = _cursor.getString(_cursorIndexOfSenderId);
            final boolean _tmpIsRead;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_7 != 0;
            _item.isRead = _tmpIsRead;
            final boolean _tmpIsOldest;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfIsOldest);
            _tmpIsOldest = _tmp_8 != 0;
            _item.isOldest = _tmpIsOldest;
            final boolean _tmpIsHighlited;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsHighlited);
            _tmpIsHighlited = _tmp_9 != 0;
            _item.isHighlited = _tmpIsHighlited;
            _item.state = _cursor.getInt(_cursorIndexOfState);
            final boolean _tmpHasGap;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfHasGap);
            _tmpHasGap = _tmp_10 != 0;
            _item.hasGap = _tmpHasGap;
            final boolean _tmpGapInProgress;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfGapInProgress);
            _tmpGapInProgress = _tmp_11 != 0;
            _item.gapInProgress = _tmpGapInProgress;
            _item.messageType = _cursor.getInt(_cursorIndexOfMessageType);
            final Image _tmpImage;
            _tmpImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfImage) ? null : _cursor.getString(_cursorIndexOfImage));
            _item.image = _tmpImage;
            final Image _tmpPendingImage;
            _tmpPendingImage = SerializationUtil.imageFromJson(_cursor.isNull(_cursorIndexOfPendingImage) ? null : _cursor.getString(_cursorIndexOfPendingImage));
            _item.pendingImage = _tmpPendingImage;
            _item.imageState = _cursor.getInt(_cursorIndexOfImageState);
            _item.text = _cursor.getString(_cursorIndexOfText);
            final List _tmpTextMarkupUrls;
            _tmpTextMarkupUrls = SerializationUtil.textMarkupUrlListFromJson(_cursor.isNull(_cursorIndexOfTextMarkupUrls) ? null : _cursor.getString(_cursorIndexOfTextMarkupUrls));
            _item.textMarkupUrls = _tmpTextMarkupUrls;
            final ChatReplyCache _tmpReply;
            _tmpReply = SerializationUtil.chatReplyCacheFromJson(_cursor.isNull(_cursorIndexOfReply) ? null : _cursor.getString(_cursorIndexOfReply));
            _item.reply = _tmpReply;
            final ChatShareCache _tmpShare;
            _tmpShare = SerializationUtil.chatShareCacheFromJson(_cursor.isNull(_cursorIndexOfShare) ? null : _cursor.getString(_cursorIndexOfShare));
            _item.share = _tmpShare;
            final ChatCollectionCache _tmpCollection;
            _tmpCollection = SerializationUtil.chatCollectionCacheFromJson(_cursor.isNull(_cursorIndexOfCollection) ? null : _cursor.getString(_cursorIndexOfCollection));
            _item.collection = _tmpCollection;
            final ChatSystemCache _tmpSystem;
            _tmpSystem = SerializationUtil.chatSystemCacheFromJson(_cursor.isNull(_cursorIndexOfSystem) ? null : _cursor.getString(_cursorIndexOfSystem));
            _item.system = _tmpSystem;
            final ChatStickerCache _tmpSticker;
            _tmpSticker = SerializationUtil.chatStickerCacheFromJson(_cursor.isNull(_cursorIndexOfSticker) ? null : _cursor.getString(_cursorIndexOfSticker));
            _item.sticker = _tmpSticker;
            _item.sender = _tmpSender;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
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
   * Returns a Flowable count of messages from others that are newer than the latest message either
   * sent by senderId or marked read, within the conversation picked by chatId or opponentId. It
   * re-emits when messages or their state rows change.
   */
  @Override
  public io.reactivex.rxjava3.core.Flowable<Integer> findMessagesByIds(final String chatId,
      final String opponentId, final String senderId) {
    // Example: own message at 100, a read message at 150, others' messages at 160 and 170 gives
    // MAX 150 and a count of 2. With no own or read message the subquery is NULL, dateline > NULL
    // is never true, and the count is 0. The inner sender test uses ==, which SQLite treats like
    // =.
    final String _sql = "SELECT COUNT() FROM ChatMessageEntity WHERE (? NOT NULL AND chat_id = ? OR ? NOT NULL AND opponent_id = ?)    AND sender_id != ?    AND dateline >        (SELECT MAX(dateline) FROM ChatMessageEntity m            LEFT JOIN ChatMessageStateEntity s ON s.message_id = m.id            WHERE (m.sender_id == ? OR s.is_read = 1) AND (? NOT NULL AND chat_id = ? OR ? NOT NULL AND opponent_id = ?)) ";
    // Ten arguments: the chat or opponent filter (1 to 4), senderId at 5 and 6, then the same
    // filter again for the subquery (7 to 10).
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 2;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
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
    _argIndex = 5;
    // senderId is bound with bindString at both positions and has no null branch, so it must be
    // non-null.
    _statement.bindString(_argIndex, senderId);
    _argIndex = 6;
    _statement.bindString(_argIndex, senderId);
    // The subquery repeats the chat or opponent filter with its own four arguments so both levels
    // look at the same conversation.
    _argIndex = 7;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 8;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    _argIndex = 9;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    _argIndex = 10;
    if (opponentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, opponentId);
    }
    // Both tables matter: a new message changes the count, and a state row turning read moves the
    // MAX boundary.
    return androidx.room.rxjava3.RxRoom.createFlowable(__db, false, new String[]{"ChatMessageEntity","ChatMessageStateEntity"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT() always returns exactly one row, so the else branch only guards against an
          // empty cursor.
          if (_cursor.moveToFirst()) {
            // The count arrives as an int in column 0.
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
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
   * Returns a Single with the message id when a message row with that id exists, and fails with
   * EmptyResultSetException when it does not; it works as an existence check.
   */
  @Override
  public io.reactivex.rxjava3.core.Single<Long> observePendingMessage(final long pendingMessageId) {
    // Selecting the id by itself means the emitted value equals the argument whenever it succeeds.
    final String _sql = "SELECT id FROM ChatMessageEntity WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so no null branch is needed.
    _statement.bindLong(_argIndex, pendingMessageId);
    return androidx.room.rxjava3.RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          // An id with no row becomes an error, not an empty value, so subscribers must treat the
          // error as not found.
          if (_result == null) {
            throw new androidx.room.rxjava3.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentryDaoSpan != null) {
            _sentryDaoSpan.finish();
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
   * Returns, as strings, the ids of messages and the pending ids of pending rows sent by senderId
   * to opponentId. UNION removes duplicate values between and within the two selects.
   */
  @Override
  public List<String> listMessages(final String senderId, final String opponentId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    // The column name comes from the first select; pending_id values fill the same single column,
    // so the cursor reads both kinds at index 0.
    final String _sql = "SELECT id FROM ChatMessageEntity WHERE opponent_id = ? AND sender_id = ? UNION SELECT pending_id FROM ChatMessagePendingEntity WHERE opponent_id = ? AND sender_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Binding order follows the SQL (opponent, then sender) rather than the parameter order
    // (sender, then opponent); neither has a null branch, so both must be non-null.
    _statement.bindString(_argIndex, opponentId);
    _argIndex = 2;
    _statement.bindString(_argIndex, senderId);
    _argIndex = 3;
    _statement.bindString(_argIndex, opponentId);
    _argIndex = 4;
    _statement.bindString(_argIndex, senderId);
    // Asserted after binding and before the query, as in the other blocking reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      // Each row yields one string regardless of which select produced it.
      while (_cursor.moveToNext()) {
        final String _item;
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        // Every value is read with getInt and converted through SerializationUtil.toJson, the same
        // conversion observeMessagesForTopic uses.
        _item = SerializationUtil.toJson(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
      // The pooled query goes back to the pool immediately because this read does not run again.
      _statement.release();
    }
  }

  /**
   * Runs the superclass logic for chatId inside one transaction so whatever it deletes or updates
   * lands together or not at all.
   */
  @Override
  public void clearTopic(final String chatId) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.beginTransaction();
    try {
      // An exception here skips setTransactionSuccessful, and the finally block rolls back.
      super.clearTopic(chatId);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Returns a deferred Completable that sets the highlight flag of one message to 1. It only
   * updates an existing highlight row, so a message with none, for example one never written
   * through insertPendingEntities, stays unhighlighted and the Completable still completes.
   */
  @Override
  public io.reactivex.rxjava3.core.Completable getPendingMessage(final long messageId) {
    return io.reactivex.rxjava3.core.Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan _sentryTracer = Sentry.getSpan();
        ISpan _sentryDaoSpan = null;
        if (_sentryTracer != null) {
          _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
        }
        // Acquired per subscription and released in the outer finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfHighlightMessage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, messageId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.setStatus(SpanStatus.OK);
            }
          } finally {
            __db.endTransaction();
            if (_sentryDaoSpan != null) {
              _sentryDaoSpan.finish();
            }
          }
        } finally {
          __preparedStmtOfHighlightMessage.release(_stmt);
        }
        return null;
      }
    });
  }

  /**
   * Writes one topic row with REPLACE, so an existing topic with the same key is overwritten,
   * including its unread counter and last-message fields.
   */
  @Override
  public void insertTopic(final ChatTopicEntity entity) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The single write sits inside its own transaction so the span status reflects whether it
      // committed.
      __insertionAdapterOfChatTopicEntity.insert(entity);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Runs the superclass logic with messages, state rows, image states, gap rows, highlight rows, a
   * topic and senders inside one transaction, so whatever it writes commits or rolls back as one
   * unit.
   */
  @Override
  public void insertAll(final Collection<ChatMessageEntity> chatMessages,
      final Collection<ChatMessageStateEntity> relations,
      final Collection<ChatMessageImageStateEntity> imagesState,
      final Collection<ChatMessageGapEntity> gapStates,
      final List<ChatMessageHighlitedEntity> chatMessageHighlited, final ChatTopicEntity topic,
      final Collection<UserShortEntity> senders) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    // No assertNotSuspendingTransaction here, unlike the single-table insert methods.
    __db.beginTransaction();
    try {
      // All seven arguments are passed through unchanged.
      super.insertAll(chatMessages, relations, imagesState, gapStates, chatMessageHighlited, topic, senders);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Despite its name, writes gap marker entities with REPLACE in one transaction, using the gap
   * adapter.
   */
  @Override
  public void insertImageStates(final Collection<ChatMessageGapEntity> entities) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole collection is written inside one transaction; one failing row rolls back the
      // rest.
      __insertionAdapterOfChatMessageGapEntity.insert(entities);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }

  /**
   * Writes highlight rows with REPLACE and, unlike the public writers, opens no Sentry span. When
   * it runs inside an outer transaction, its rows persist only if that outer transaction commits
   * too.
   */
  @Override
  protected void insertPendingEntities(final Collection<ChatMessageHighlitedEntity> rels) {
    // The suspending-transaction assertion still applies, so this blocking write cannot run inside
    // a coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE means a highlight row written here overwrites any flag set earlier by
      // HighlightMessage or UnhighlightMessage for the same key.
      __insertionAdapterOfChatMessageHighlitedEntity.insert(rels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Despite its name, writes per-message state rows with INSERT OR IGNORE in one transaction, so
   * rows whose key already exists keep their stored read, oldest and state values.
   */
  @Override
  public void insertTopicsList(final Collection<ChatMessageStateEntity> entities) {
    final ISpan _sentryTracer = Sentry.getSpan();
    ISpan _sentryDaoSpan = null;
    if (_sentryTracer != null) {
      _sentryDaoSpan = _sentryTracer.startChild("db.sql.room", "com.dorriren.preggie.data.room.dao.ChatMessagesDao");
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ignored conflicts raise no error, so the transaction commits even when every row in the
      // collection was already present.
      __insertionAdapterOfChatMessageStateEntity.insert(entities);
      __db.setTransactionSuccessful();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentryDaoSpan != null) {
        _sentryDaoSpan.finish();
      }
    }
  }
}
