/*
 * Upgrades version 7 to 8 by adding a nullable deadChildren text column to UserShortEntity, with
 * NULL in existing rows.
 */
package com.dorriren.preggie.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration7To8 extends Migration {
  public Migration7To8() {
    super(7, 8);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("ALTER TABLE `UserShortEntity` ADD COLUMN `deadChildren` TEXT DEFAULT NULL");
  }
}
