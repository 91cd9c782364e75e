/*
 * Room schema step from database version 9 to 10: migrate creates the ThanksCongratsEntity table,
 * keyed by savingTime and holding a required count.
 */
package com.dorriren.preggie.data.room;

final class Migration9To10 extends androidx.room.migration.Migration {

    public Migration9To10() {
        super(9, 10);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        // Add ThanksCongratsEntity table in version 10
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS `ThanksCongratsEntity` ("
                        + "`savingTime` INTEGER NOT NULL, "
                        + "`count` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`savingTime`))");
    }

}
