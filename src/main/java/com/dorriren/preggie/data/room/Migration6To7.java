package com.dorriren.preggie.data.room;

import app.events.b_2;
import j1.g_2;

/**
 * Moves from version 6 to 7 by adding the analytics event table.
 */
final class Migration6To7 extends b_2 {
  public Migration6To7() {
    super(6, 7);
  }

  @Override
  public void a(g_2 database) {
    // sending_time is the only nullable column, so a row can be stored before it has a sending
    // time.
    database.E("CREATE TABLE IF NOT EXISTS `AnalyticsEventEntity` (`id` TEXT NOT NULL, `event_type` TEXT NOT NULL, `object_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `place` TEXT NOT NULL, `duration` INTEGER NOT NULL, `app_version` TEXT NOT NULL, `sending_time` INTEGER, PRIMARY KEY(`id`))");
  }
}
