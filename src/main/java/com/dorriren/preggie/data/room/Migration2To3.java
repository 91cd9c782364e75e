/*
 * Upgrades version 2 to 3 by adding one table keyed by cache_user_id with a required cache_time.
 * An existing table of that name is left as it is.
 */
package com.dorriren.preggie.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration2To3 extends Migration {
  public Migration2To3() {
    super(2, 3);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `RadarMainMomsAroundCacheEntity` (`cache_user_id` TEXT NOT NULL, `cache_time` INTEGER NOT NULL, PRIMARY KEY(`cache_user_id`))");
  }
}
