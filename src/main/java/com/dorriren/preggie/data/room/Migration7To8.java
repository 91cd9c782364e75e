package com.dorriren.preggie.data.room;

import app.events.b_2;
import j1.g_2;

/**
 * Moves from version 7 to 8; UserShortEntity must already exist or the ALTER fails.
 */
final class Migration7To8 extends b_2 {
  public Migration7To8() {
    super(7, 8);
  }

  @Override
  public void a(g_2 database) {
    // Existing users get NULL for deadChildren, which readers must handle.
    database.E("ALTER TABLE `UserShortEntity` ADD COLUMN `deadChildren` TEXT DEFAULT NULL");
  }
}
