/*
 * Upgrades version 4 to 5 by adding a nullable pending_id to ChatMessageEntity, and existing rows
 * get NULL from the default.
 */
package com.dorriren.preggie.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration4To5 extends Migration {
  public Migration4To5() {
    super(4, 5);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `ChatMessageEntity` ADD COLUMN `pending_id` TEXT DEFAULT NULL");
  }
}
