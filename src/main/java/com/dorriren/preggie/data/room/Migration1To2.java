/*
 * Upgrades version 1 to 2 by creating RadarBrandEntity, keyed by brand_deeplink with a required
 * cache time, and BrandEntity, keyed by deeplink. IF NOT EXISTS leaves any table already present
 * untouched.
 */
package com.dorriren.preggie.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration1To2 extends Migration {
  public Migration1To2() {
    super(1, 2);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `RadarBrandEntity` (`brand_deeplink` TEXT NOT NULL, `cache_time_in_millis` INTEGER NOT NULL, `group_brands_id` TEXT, PRIMARY KEY(`brand_deeplink`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `BrandEntity` (`deeplink` TEXT NOT NULL, `avatar` TEXT, PRIMARY KEY(`deeplink`))");
  }
}
