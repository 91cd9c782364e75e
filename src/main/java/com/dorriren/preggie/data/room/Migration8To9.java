/*
 * Room schema step from database version 8 to 9: migrate adds two nullable text columns to
 * MentionSuggestEntity, so every existing row reads NULL in both afterwards.
 */
package com.dorriren.preggie.data.room;

final class Migration8To9 extends androidx.room.migration.Migration {

    public Migration8To9() {
        super(8, 9);
    }

    @Override
    public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
        // Add deadChildren and relations fields to MentionSuggestEntity in version 9
        database.execSQL(
                "ALTER TABLE `MentionSuggestEntity` ADD COLUMN `deadChildren` TEXT DEFAULT NULL");
        database.execSQL(
                "ALTER TABLE `MentionSuggestEntity` ADD COLUMN `relations` TEXT DEFAULT NULL");
    }

}
