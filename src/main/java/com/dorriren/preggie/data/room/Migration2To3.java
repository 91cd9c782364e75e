package com.dorriren.preggie.data.room;

import app.events.b_2;
import j1.g_2;

/**
 * Moves from version 2 to 3; it only adds the cache table, so there is nothing to copy.
 */
final class Migration2To3 extends b_2 {
  public Migration2To3() {
    super(2, 3);
  }

  @Override
  public void a(g_2 database) {
    database.E("CREATE TABLE IF NOT EXISTS `RadarMainMomsAroundCacheEntity` (`cache_user_id` TEXT NOT NULL, `cache_time` INTEGER NOT NULL, PRIMARY KEY(`cache_user_id`))");
  }
}
