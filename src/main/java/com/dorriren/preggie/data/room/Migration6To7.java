/*
 * Upgrades version 6 to 7 by adding an analytics event table keyed by a text id. Only sending_time
 * may be NULL, so every other column must be supplied on insert.
 */
package com.dorriren.preggie.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration6To7 extends Migration {
  public Migration6To7() {
    super(6, 7);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `AnalyticsEventEntity` (`id` TEXT NOT NULL, `event_type` TEXT NOT NULL, `object_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `place` TEXT NOT NULL, `duration` INTEGER NOT NULL, `app_version` TEXT NOT NULL, `sending_time` INTEGER, PRIMARY KEY(`id`))");
  }
}
