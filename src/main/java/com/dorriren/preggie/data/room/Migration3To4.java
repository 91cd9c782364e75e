/*
 * Upgrades version 3 to 4 by creating eight chat tables. Topics and sent messages each get their
 * own table. Pending messages are kept apart, keyed by a text pending_id rather than the integer
 * message id. Read state, image state, gap and highlight flags sit in separate tables keyed by
 * message_id, so each message has at most one row in each. Every statement uses IF NOT EXISTS, so
 * a table already present keeps its old shape.
 */
package com.dorriren.preggie.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration3To4 extends Migration {
  public Migration3To4() {
    super(3, 4);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    // Flag columns such as is_private, allow_share and silent are NOT NULL integers, so every
    // insert must supply them.
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatTopicEntity` (`id` TEXT NOT NULL, `unread` INTEGER NOT NULL, `title` TEXT, `cover` TEXT, `is_private` INTEGER NOT NULL, `allow_share` INTEGER NOT NULL, `silent` INTEGER NOT NULL, `last_message_user_id` TEXT, `last_message_payload` TEXT, `last_message_time` INTEGER NOT NULL, `membership` TEXT, `admins_count` INTEGER NOT NULL, `members_count` INTEGER NOT NULL, `blacklist_count` INTEGER NOT NULL, `opponent_id` TEXT, `owner_id` TEXT, `datetime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageEntity` (`id` INTEGER NOT NULL, `dateline` INTEGER NOT NULL, `chat_id` TEXT, `opponent_id` TEXT, `sender_id` TEXT, `type` INTEGER NOT NULL, `image` TEXT, `text` TEXT, `text_markup_urls` TEXT, `reply` TEXT, `share` TEXT, `collection` TEXT, `system` TEXT, `sticker` TEXT, PRIMARY KEY(`id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageStateEntity` (`message_id` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `is_oldest` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
    // Keyed by the text pending_id. Migration4To5 later adds a column of the same name to
    // ChatMessageEntity.
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessagePendingEntity` (`pending_id` TEXT NOT NULL, `dateline` INTEGER NOT NULL, `chat_id` TEXT, `opponent_id` TEXT, `sender_id` TEXT, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `source_image` TEXT, `text` TEXT, `reply` TEXT, `sticker` TEXT, PRIMARY KEY(`pending_id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageImageStateEntity` (`message_id` INTEGER NOT NULL, `image_state` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageGapEntity` (`message_id` INTEGER NOT NULL, `has_gap` INTEGER NOT NULL, `is_in_progress` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageHighlitedEntity` (`message_id` INTEGER NOT NULL, `is_highlited` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `ChatSpamEntity` (`user_id` TEXT NOT NULL, PRIMARY KEY(`user_id`))");
  }
}
