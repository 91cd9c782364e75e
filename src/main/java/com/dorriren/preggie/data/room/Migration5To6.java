/*
 * Upgrades version 5 to 6 by creating twelve tables. They cover bookmark collections, post and
 * comment drafts, mention and tag suggestions, stickers, search parameters and search history, and
 * storage info. Each table has a primary key, so a key value appears at most once per table. IF
 * NOT EXISTS keeps any existing table unchanged.
 */
package com.dorriren.preggie.data.room;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class Migration5To6 extends Migration {
  public Migration5To6() {
    super(5, 6);
  }

  @Override
  public void migrate(SupportSQLiteDatabase database) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkCollectionEntity` (`id` TEXT NOT NULL, `title` TEXT, `isPublic` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // CreatePostParamsEntity and PostDraftEntity use an integer id key, unlike the text keys of
    // most tables here.
    database.execSQL("CREATE TABLE IF NOT EXISTS `CreatePostParamsEntity` (`id` INTEGER NOT NULL, `selectedTab` INTEGER NOT NULL, `selectedGroupId` TEXT, PRIMARY KEY(`id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `DataStorageInfoEntity` (`name` TEXT NOT NULL, `version` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`name`))");
    // userId is the key even though timestamp is listed first, because column order has no effect
    // on the PRIMARY KEY clause.
    database.execSQL("CREATE TABLE IF NOT EXISTS `MentionSuggestEntity` (`timestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `userLogin` TEXT, `userName` TEXT, `userAvatar` TEXT, `userLocation` TEXT, `isFollower` INTEGER NOT NULL, `isFollowing` INTEGER NOT NULL, `children` TEXT, `isMombassador` INTEGER NOT NULL, `isNewbie` INTEGER NOT NULL, `specialStatusLabel` TEXT, `userNote` TEXT, `pregnancy` INTEGER NOT NULL, `fetusesCount` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `PostCommentDraftEntity` (`postId` TEXT NOT NULL, `text` TEXT, PRIMARY KEY(`postId`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `PostDraftEntity` (`id` INTEGER NOT NULL, `text` TEXT, PRIMARY KEY(`id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickerEntity` (`id` TEXT NOT NULL, `stickerpackId` TEXT NOT NULL, `title` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `thumbUrl` TEXT NOT NULL, `fullUrl` TEXT NOT NULL, `dateline` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // order is quoted with backticks because ORDER is an SQL keyword, and without the quotes this
    // CREATE fails with a syntax error.
    database.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackEntity` (`id` TEXT NOT NULL, `order` INTEGER NOT NULL, `cacheDatetime` INTEGER NOT NULL, `title` TEXT NOT NULL, `stickers` TEXT, `image` TEXT, PRIMARY KEY(`id`))");
    // cityId and regionId are nullable, unlike the NOT NULL isEverywhere, so a row may have no
    // city or region.
    database.execSQL("CREATE TABLE IF NOT EXISTS `SearchParamsPostEntity` (`channelId` TEXT NOT NULL, `periodFilter` TEXT, `cityId` INTEGER, `regionId` INTEGER, `countryCode` TEXT, `cityName` TEXT, `regionName` TEXT, `countryName` TEXT, `isEverywhere` INTEGER NOT NULL, `sortType` TEXT, `searchArea` TEXT, PRIMARY KEY(`channelId`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `SearchParamsUserEntity` (`channelId` TEXT NOT NULL, `cityId` INTEGER, `regionId` INTEGER, `countryCode` TEXT, `cityName` TEXT, `regionName` TEXT, `countryName` TEXT, `isEverywhere` INTEGER NOT NULL, PRIMARY KEY(`channelId`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `SearchRequestEntity` (`id` TEXT NOT NULL, `body` TEXT NOT NULL, `channelId` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `TagSuggestEntity` (`tag` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`tag`))");
  }
}
