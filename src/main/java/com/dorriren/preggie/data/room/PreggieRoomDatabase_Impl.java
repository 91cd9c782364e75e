/*
 * Implements the PreggieRoomDatabase base class as a Room database over 36 SQLite tables at schema
 * version 10. createOpenHelper gives Room a delegate that creates, drops, validates and opens
 * those tables, and wraps it in the SQLiteOpenHelper built by the configured factory.
 * createInvalidationTracker registers the same 36 table names so observers hear about writes.
 * clearAllTables empties them all in one transaction and then compacts the file. Twenty DAO
 * accessors each build their implementation lazily, once per database instance, using
 * double-checked locking over volatile fields, while getAutoMigrations and
 * getRequiredTypeConverters tell Room which migration objects and converter classes it needs at
 * initialisation.
 */
package com.dorriren.preggie.data.room;

import app.radar.dao.AnalyticsDao;
import app.radar.dao.AnalyticsDaoImpl;
import app.radar.dao.BookmarkCollectionDao;
import app.radar.dao.BookmarkCollectionDaoImpl;
import app.radar.dao.ChatMessageDao;
import app.radar.dao.ChatMessagesDaoImpl;
import app.radar.dao.ChatTopicDao;
import app.radar.dao.ChatsDaoImpl;
import app.radar.dao.ChatsFlowDao;
import app.radar.dao.ChatsFlowDaoImpl;
import app.radar.dao.CreatePostParamsDao;
import app.radar.dao.CreatePostParamsDaoImpl;
import app.radar.dao.DataStorageInfoDao;
import app.radar.dao.MentionSuggestsDaoImpl;
import app.radar.dao.PostDraftDao;
import app.radar.dao.PostDraftDaoImpl;
import app.radar.dao.RadarAllItemsDaoImpl;
import app.radar.dao.RadarBrandsDao;
import app.radar.dao.RadarBrandsDaoImpl;
import app.radar.dao.RadarChannelsDao;
import app.radar.dao.RadarChannelsDaoImpl;
import app.radar.dao.RadarExtensionsDao;
import dao.RadarExtensionsDaoImpl;
import app.radar.dao.RadarItemsDao;
import app.radar.dao.RadarMomsAroundDao;
import app.radar.dao.RadarMomsAroundDaoImpl;
import app.radar.dao.RadarMomsAroundQueries;
import app.radar.dao.RadarMomTopDaoImpl;
import app.radar.dao.RecentStickerDao;
import app.radar.dao.SearchDaoImpl;
import app.radar.dao.SearchRequestDao;
import app.radar.dao.StickersDaoImpl;
import app.radar.dao.TagSuggestsDao;
import app.radar.dao.TagSuggestsDaoImpl;
import app.radar.dao.ThanksCongratsDao;
import app.radar.dao.ThanksCongratsDaoImpl;
import app.radar.dao.UserShortDao;
import app.radar.dao.UserShortDaoImpl;
import app.radar.dao.UserShortDaoImpl2;
import app.radar.dao.UserShortSuspendDao;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database whose state is the open helper and invalidation tracker held by RoomDatabase,
 * plus 20 lazily filled DAO references. Every DAO is constructed with this instance, so a DAO must
 * not outlive the database that made it. The table list is repeated in clearAllTables,
 * createInvalidationTracker, createAllTables, dropAllTables and onValidateSchema. Adding or
 * renaming a table means editing all five places together with a new migration, or the tables go
 * out of step with the validation.
 */
public final class PreggieRoomDatabase_Impl extends PreggieRoomDatabase {
  /**
   * Holds the RadarChannelsDao returned by favoriteDao. It is null until the first call, then set
   * once inside the lock and never reset. Because the field is volatile, a thread that reads it as
   * non-null outside the lock also sees a fully constructed RadarChannelsDaoImpl.
   */
  private volatile RadarChannelsDao chatTopicDao;

  /**
   * Holds the RadarExtensionsDao that photoDao builds as a RadarExtensionsDaoImpl. It is written
   * once under the database monitor and read without locking afterwards.
   */
  private volatile RadarExtensionsDao radarMainMomsAroundCacheDao;

  /**
   * Holds the RadarMomsAroundDao built by journalDao as a RadarMomsAroundDaoImpl. Like the other
   * DAO fields, it stays null until that accessor first runs.
   */
  private volatile RadarMomsAroundDao analyticsEventDao;

  /**
   * Holds the RadarMomsAroundQueries implementation, a RadarMomTopDaoImpl, that bookmarkDao builds
   * on first use.
   */
  private volatile RadarMomsAroundQueries postDraftDao;

  /**
   * Holds the UserShortDao, a UserShortDaoImpl, built lazily by cacheDao.
   */
  private volatile UserShortDao searchParamsDao;

  /**
   * Holds the UserShortSuspendDao built by draftDao. Its implementation class is
   * UserShortDaoImpl2, which is separate from the UserShortDaoImpl cached in the field above it.
   */
  private volatile UserShortSuspendDao stickerPackDao;

  /**
   * Holds the RadarItemsDao that profileDao builds as a RadarAllItemsDaoImpl.
   */
  private volatile RadarItemsDao radarBrandDao;

  /**
   * Holds the RadarBrandsDao that reminderDao builds as a RadarBrandsDaoImpl.
   */
  private volatile RadarBrandsDao radarMomTopDao;

  /**
   * Holds the ChatTopicDao that appointmentDao builds as a ChatsDaoImpl.
   */
  private volatile ChatTopicDao chatMessageDao;

  /**
   * Holds the ChatsFlowDao that milestoneDao builds as a ChatsFlowDaoImpl.
   */
  private volatile ChatsFlowDao chatSpamDao;

  /**
   * Holds the ChatMessageDao that checklistDao builds as a ChatMessagesDaoImpl.
   */
  private volatile ChatMessageDao chatMessageStateDao;

  /**
   * Holds the BookmarkCollectionDao that symptomDao builds as a BookmarkCollectionDaoImpl.
   */
  private volatile BookmarkCollectionDao applicationDao;

  /**
   * Holds the CreatePostParamsDao that noteDao builds as a CreatePostParamsDaoImpl.
   */
  private volatile CreatePostParamsDao radarAllItemsDao;

  /**
   * Holds the DataStorageInfoDao that bumpDao builds. Its implementation class is
   * MentionSuggestsDaoImpl, and the same class supplies this interface's converter list in
   * getRequiredTypeConverters.
   */
  private volatile DataStorageInfoDao radarChannelDao;

  /**
   * Holds the PostDraftDao that weightDao builds as a PostDraftDaoImpl.
   */
  private volatile PostDraftDao radarExtensionDao;

  /**
   * Holds the RecentStickerDao that settingsDao builds as a StickersDaoImpl.
   */
  private volatile RecentStickerDao mentionSuggestDao;

  /**
   * Holds the SearchRequestDao that feedDao builds as a SearchDaoImpl.
   */
  private volatile SearchRequestDao recentStickerDao;

  /**
   * Holds the TagSuggestsDao that tagDao builds as a TagSuggestsDaoImpl.
   */
  private volatile TagSuggestsDao tagSuggestDao;

  /**
   * Holds the AnalyticsDao that articleDao builds as an AnalyticsDaoImpl.
   */
  private volatile AnalyticsDao searchRequestDao;

  /**
   * Holds the ThanksCongratsDao that historyDao builds as a ThanksCongratsDaoImpl.
   */
  private volatile ThanksCongratsDao bookmarkCollectionDao;

  /**
   * Deletes every row from each of the 36 entity tables but keeps the tables and
   * room_master_table, so the schema and identity hash survive and the next open needs no
   * migration. Deleting rows alone leaves the freed pages inside the database file. The checkpoint
   * and VACUUM in the finally block move the WAL contents back into the main file and then shrink
   * it.
   */
  @Override
  public void clearAllTables() {
    // RoomDatabase throws here when called on the main thread, unless the builder allowed
    // main-thread queries. The check comes before any connection is taken, so no transaction has
    // been started when it fails.
    super.assertNotMainThread();
    // Uses the writable connection directly for the deletes. The transaction still goes through
    // RoomDatabase, so Room's own bookkeeping sees it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starting the transaction through RoomDatabase rather than on _db lets the invalidation
      // tracker sync before the writes. All 36 deletes then commit or roll back together. If one
      // fails, setTransactionSuccessful is skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      // No CREATE statement in createAllTables declares a foreign key, so the order of these
      // deletes carries no constraint dependency. The sequence simply mirrors the table list used
      // elsewhere in the class.
      _db.execSQL("DELETE FROM `ApplicationEntity`");
      _db.execSQL("DELETE FROM `ChannelEntity`");
      _db.execSQL("DELETE FROM `LastTimeOpenExtensionEntity`");
      _db.execSQL("DELETE FROM `LastTimeOpenChannelEntity`");
      _db.execSQL("DELETE FROM `DistanceToMomEntity`");
      _db.execSQL("DELETE FROM `RadarChannelEntity`");
      _db.execSQL("DELETE FROM `RadarExtensionEntity`");
      _db.execSQL("DELETE FROM `RadarMomAroundEntity`");
      _db.execSQL("DELETE FROM `RadarMomTopEntity`");
      _db.execSQL("DELETE FROM `UserShortEntity`");
      _db.execSQL("DELETE FROM `RadarAllItemsEntity`");
      _db.execSQL("DELETE FROM `RadarBrandEntity`");
      _db.execSQL("DELETE FROM `BrandEntity`");
      _db.execSQL("DELETE FROM `RadarMainMomsAroundCacheEntity`");
      _db.execSQL("DELETE FROM `ChatTopicEntity`");
      _db.execSQL("DELETE FROM `ChatMessageEntity`");
      _db.execSQL("DELETE FROM `ChatMessageStateEntity`");
      _db.execSQL("DELETE FROM `ChatMessagePendingEntity`");
      _db.execSQL("DELETE FROM `ChatMessageImageStateEntity`");
      _db.execSQL("DELETE FROM `ChatMessageGapEntity`");
      _db.execSQL("DELETE FROM `ChatMessageHighlitedEntity`");
      _db.execSQL("DELETE FROM `ChatSpamEntity`");
      _db.execSQL("DELETE FROM `BookmarkCollectionEntity`");
      _db.execSQL("DELETE FROM `CreatePostParamsEntity`");
      _db.execSQL("DELETE FROM `DataStorageInfoEntity`");
      _db.execSQL("DELETE FROM `MentionSuggestEntity`");
      _db.execSQL("DELETE FROM `PostCommentDraftEntity`");
      _db.execSQL("DELETE FROM `PostDraftEntity`");
      _db.execSQL("DELETE FROM `RecentStickerEntity`");
      _db.execSQL("DELETE FROM `StickerPackEntity`");
      _db.execSQL("DELETE FROM `SearchParamsPostEntity`");
      _db.execSQL("DELETE FROM `SearchParamsUserEntity`");
      _db.execSQL("DELETE FROM `SearchRequestEntity`");
      _db.execSQL("DELETE FROM `TagSuggestEntity`");
      _db.execSQL("DELETE FROM `AnalyticsEventEntity`");
      _db.execSQL("DELETE FROM `ThanksCongratsEntity`");
      // Marks the transaction for commit only after the last delete has succeeded. An exception
      // from any execSQL above jumps straight to the finally block with the mark unset.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction through RoomDatabase, which lets the invalidation tracker refresh and
      // notify observers of the 36 tables. When clearAllTables runs inside a caller's outer
      // transaction, this only ends the nested level and nothing is committed yet.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when no transaction is still open. Inside an outer transaction the
      // checkpoint above is the last step.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table here is an FTS table with a shadow content table. Each name passed
    // below is tracked as itself.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the database defines no SQL views, so no observed name has to expand into its
    // underlying tables.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The varargs list holds the same 36 table names in the same order as clearAllTables and
    // createAllTables. A table left out of this list would still work for queries, but changes to
    // it would not notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ApplicationEntity","ChannelEntity","LastTimeOpenExtensionEntity","LastTimeOpenChannelEntity","DistanceToMomEntity","RadarChannelEntity","RadarExtensionEntity","RadarMomAroundEntity","RadarMomTopEntity","UserShortEntity","RadarAllItemsEntity","RadarBrandEntity","BrandEntity","RadarMainMomsAroundCacheEntity","ChatTopicEntity","ChatMessageEntity","ChatMessageStateEntity","ChatMessagePendingEntity","ChatMessageImageStateEntity","ChatMessageGapEntity","ChatMessageHighlitedEntity","ChatSpamEntity","BookmarkCollectionEntity","CreatePostParamsEntity","DataStorageInfoEntity","MentionSuggestEntity","PostCommentDraftEntity","PostDraftEntity","RecentStickerEntity","StickerPackEntity","SearchParamsPostEntity","SearchParamsUserEntity","SearchRequestEntity","TagSuggestEntity","AnalyticsEventEntity","ThanksCongratsEntity");
  }

  /**
   * Builds the SQLite open helper that Room opens the file through. Version 10, the delegate below
   * and the two hash strings go into a RoomOpenHelper, which acts as the open callback.
   * RoomOpenHelper decides on each open whether to create tables, run migrations, drop and
   * recreate everything, or just validate, and calls back into the delegate for each of those
   * steps.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 10 passed to Delegate is the schema version. A file at a lower version is upgraded
    // through the configured migrations, and RoomOpenHelper then checks the result against
    // onValidateSchema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates a table only when it is missing, so repeating this on a file that already has
        // some tables does not fail. Each statement quotes every identifier in backticks and puts
        // the key in a trailing PRIMARY KEY clause. The column text here has to agree with the
        // expectations in onValidateSchema: NOT NULL columns there are flagged true, and key
        // columns carry their position in the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationEntity` (`id` TEXT NOT NULL, `app_url` TEXT, `name` TEXT, `description` TEXT, `icon` TEXT, `favorite` INTEGER NOT NULL, `installed` INTEGER NOT NULL, `is_payment_allowed` INTEGER NOT NULL, `is_need_confirm` INTEGER NOT NULL, `confirm_text` TEXT, `auth_cookie_name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChannelEntity` (`id` TEXT NOT NULL, `title` TEXT, `color` TEXT, `description` TEXT, `cover` TEXT, `avatar` TEXT, `membership` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastTimeOpenExtensionEntity` (`last_time_open_app_id` TEXT NOT NULL, `last_time_open` INTEGER NOT NULL, PRIMARY KEY(`last_time_open_app_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastTimeOpenChannelEntity` (`last_time_open_channel_id` TEXT NOT NULL, `last_time_open` INTEGER NOT NULL, PRIMARY KEY(`last_time_open_channel_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DistanceToMomEntity` (`user_id` TEXT NOT NULL, `distance` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // The key spans three columns, so the same channel_id can be stored several times under
        // different mom_status and url pairs. For example, (a, u1, c) and (a, u2, c) are two rows,
        // while inserting (a, u1, c) again hits the existing row. The next three radar tables
        // follow the same three-part key pattern.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarChannelEntity` (`mom_status` TEXT NOT NULL, `url` TEXT NOT NULL, `channel_id` TEXT NOT NULL, `cache_time_in_millis` INTEGER NOT NULL, `group_channels_id` TEXT, PRIMARY KEY(`mom_status`, `url`, `channel_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarExtensionEntity` (`mom_status` TEXT NOT NULL, `url` TEXT NOT NULL, `application_id` TEXT NOT NULL, `cache_time_in_millis` INTEGER NOT NULL, `group_extensions_id` TEXT, PRIMARY KEY(`mom_status`, `url`, `application_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarMomAroundEntity` (`mom_status` TEXT NOT NULL, `url` TEXT NOT NULL, `user_id` TEXT NOT NULL, `cache_time_in_millis` INTEGER NOT NULL, `group_moms_around_id` TEXT, PRIMARY KEY(`mom_status`, `url`, `user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarMomTopEntity` (`mom_status` TEXT NOT NULL, `url` TEXT NOT NULL, `user_id` TEXT NOT NULL, `cache_time_in_millis` INTEGER NOT NULL, `group_moms_top_id` TEXT, PRIMARY KEY(`mom_status`, `url`, `user_id`))");
        // The widest table, with 29 columns and only id as its key. The onValidateSchema map for
        // it is sized to 29 accordingly. Its INTEGER columns are all NOT NULL, while every TEXT
        // column apart from id accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserShortEntity` (`id` TEXT NOT NULL, `name` TEXT, `login` TEXT, `email` TEXT, `type` TEXT, `avatar` TEXT, `locality` TEXT, `country_code` TEXT, `about` TEXT, `relations` TEXT, `children` TEXT, `deadChildren` TEXT, `familyMembers` TEXT, `is_mombassador` INTEGER NOT NULL, `is_newbie` INTEGER NOT NULL, `special_status_label` TEXT, `user_note` TEXT, `subscription_on_new_posts` INTEGER NOT NULL, `pregnancy` INTEGER NOT NULL, `pregnancy_days` INTEGER NOT NULL, `fetuses` INTEGER NOT NULL, `pregnancy_image` TEXT, `pregnancy_link` TEXT, `is_private` INTEGER NOT NULL, `is_web_hidden` INTEGER NOT NULL, `allow_messaging` INTEGER NOT NULL, `allow_add_to_group` INTEGER NOT NULL, `thumb_avatar` TEXT, `initials` TEXT, PRIMARY KEY(`id`))");
        // The key is the pair (id, type), so one id can appear once per distinct type. For
        // example, ids 7 and 7 with two different type strings are two separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarAllItemsEntity` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`, `type`))");
        // Unlike the three-column radar tables above, this one is keyed by brand_deeplink alone,
        // so there is a single cached row per deeplink whatever the status or url.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarBrandEntity` (`brand_deeplink` TEXT NOT NULL, `cache_time_in_millis` INTEGER NOT NULL, `group_brands_id` TEXT, PRIMARY KEY(`brand_deeplink`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BrandEntity` (`deeplink` TEXT NOT NULL, `avatar` TEXT, PRIMARY KEY(`deeplink`))");
        // Keyed by cache_user_id, so this table keeps at most one cache_time per user value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadarMainMomsAroundCacheEntity` (`cache_user_id` TEXT NOT NULL, `cache_time` INTEGER NOT NULL, PRIMARY KEY(`cache_user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatTopicEntity` (`id` TEXT NOT NULL, `unread` INTEGER NOT NULL, `title` TEXT, `cover` TEXT, `is_private` INTEGER NOT NULL, `allow_share` INTEGER NOT NULL, `silent` INTEGER NOT NULL, `last_message_user_id` TEXT, `last_message_payload` TEXT, `last_message_time` INTEGER NOT NULL, `membership` TEXT, `admins_count` INTEGER NOT NULL, `members_count` INTEGER NOT NULL, `blacklist_count` INTEGER NOT NULL, `opponent_id` TEXT, `owner_id` TEXT, `datetime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A message is keyed by its INTEGER id. The chat_id, sender_id and the payload columns may
        // all be NULL, so code reading them has to handle absent values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageEntity` (`id` INTEGER NOT NULL, `pending_id` TEXT, `dateline` INTEGER NOT NULL, `chat_id` TEXT, `opponent_id` TEXT, `sender_id` TEXT, `type` INTEGER NOT NULL, `image` TEXT, `text` TEXT, `text_markup_urls` TEXT, `reply` TEXT, `share` TEXT, `collection` TEXT, `system` TEXT, `sticker` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageStateEntity` (`message_id` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `is_oldest` INTEGER NOT NULL, `state` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        // Keyed by the TEXT pending_id rather than an integer id. ChatMessageEntity above also has
        // a nullable pending_id column, but neither table declares a constraint linking the two.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessagePendingEntity` (`pending_id` TEXT NOT NULL, `dateline` INTEGER NOT NULL, `chat_id` TEXT, `opponent_id` TEXT, `sender_id` TEXT, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `source_image` TEXT, `text` TEXT, `reply` TEXT, `sticker` TEXT, PRIMARY KEY(`pending_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageImageStateEntity` (`message_id` INTEGER NOT NULL, `image_state` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageGapEntity` (`message_id` INTEGER NOT NULL, `has_gap` INTEGER NOT NULL, `is_in_progress` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessageHighlitedEntity` (`message_id` INTEGER NOT NULL, `is_highlited` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatSpamEntity` (`user_id` TEXT NOT NULL, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkCollectionEntity` (`id` TEXT NOT NULL, `title` TEXT, `isPublic` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CreatePostParamsEntity` (`id` INTEGER NOT NULL, `selectedTab` INTEGER NOT NULL, `selectedGroupId` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DataStorageInfoEntity` (`name` TEXT NOT NULL, `version` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // timestamp is listed first but is not part of the key. Only userId is, so storing a user
        // again replaces nothing by itself and instead conflicts on userId. Validation records
        // timestamp with key position 0 for that reason.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MentionSuggestEntity` (`timestamp` INTEGER NOT NULL, `userId` TEXT NOT NULL, `userLogin` TEXT, `userName` TEXT, `userAvatar` TEXT, `userLocation` TEXT, `isFollower` INTEGER NOT NULL, `isFollowing` INTEGER NOT NULL, `children` TEXT, `deadChildren` TEXT, `relations` TEXT, `isMombassador` INTEGER NOT NULL, `isNewbie` INTEGER NOT NULL, `specialStatusLabel` TEXT, `userNote` TEXT, `pregnancy` INTEGER NOT NULL, `fetusesCount` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PostCommentDraftEntity` (`postId` TEXT NOT NULL, `text` TEXT, PRIMARY KEY(`postId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PostDraftEntity` (`id` INTEGER NOT NULL, `text` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickerEntity` (`id` TEXT NOT NULL, `stickerpackId` TEXT NOT NULL, `title` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `thumbUrl` TEXT NOT NULL, `fullUrl` TEXT NOT NULL, `dateline` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The column named order is also an SQL keyword. The backtick quoting is what lets it be
        // created here, and any query that touches this column needs the same quoting.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackEntity` (`id` TEXT NOT NULL, `order` INTEGER NOT NULL, `cacheDatetime` INTEGER NOT NULL, `title` TEXT NOT NULL, `stickers` TEXT, `image` TEXT, PRIMARY KEY(`id`))");
        // cityId and regionId are nullable INTEGER columns, so an absent city or region is stored
        // as NULL rather than 0. Validation expects them with notNull false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchParamsPostEntity` (`channelId` TEXT NOT NULL, `periodFilter` TEXT, `cityId` INTEGER, `regionId` INTEGER, `countryCode` TEXT, `cityName` TEXT, `regionName` TEXT, `countryName` TEXT, `isEverywhere` INTEGER NOT NULL, `sortType` TEXT, `searchArea` TEXT, PRIMARY KEY(`channelId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchParamsUserEntity` (`channelId` TEXT NOT NULL, `cityId` INTEGER, `regionId` INTEGER, `countryCode` TEXT, `cityName` TEXT, `regionName` TEXT, `countryName` TEXT, `isEverywhere` INTEGER NOT NULL, PRIMARY KEY(`channelId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchRequestEntity` (`id` TEXT NOT NULL, `body` TEXT NOT NULL, `channelId` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TagSuggestEntity` (`tag` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`tag`))");
        // sending_time is the only column in this table that may be NULL; every other column must
        // hold a value on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AnalyticsEventEntity` (`id` TEXT NOT NULL, `event_type` TEXT NOT NULL, `object_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `place` TEXT NOT NULL, `duration` INTEGER NOT NULL, `app_version` TEXT NOT NULL, `sending_time` INTEGER, PRIMARY KEY(`id`))");
        // Keyed by savingTime, so two rows can never share the same savingTime value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ThanksCongratsEntity` (`savingTime` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`savingTime`))");
        // Room's bookkeeping table. It holds one row whose identity_hash RoomOpenHelper compares
        // with the expected hash on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. The hash literal is the same
        // string passed as the first hash argument to RoomOpenHelper below. If the two differ,
        // opening the file fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b6ded08589971c613c37751ca40ab87')");
      }

      // Called when Room falls back to destroying the database instead of migrating it. Afterwards
      // RoomOpenHelper recreates the tables with createAllTables. room_master_table is not dropped
      // here, because it is rewritten by the INSERT OR REPLACE on creation.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // DROP TABLE IF EXISTS lets this run on a file that is missing some of the 36 tables
        // without raising an error.
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChannelEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `LastTimeOpenExtensionEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `LastTimeOpenChannelEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `DistanceToMomEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RadarChannelEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RadarExtensionEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RadarMomAroundEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RadarMomTopEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `UserShortEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RadarAllItemsEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RadarBrandEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `BrandEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RadarMainMomsAroundCacheEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatTopicEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessageEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessageStateEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessagePendingEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessageImageStateEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessageGapEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessageHighlitedEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatSpamEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `BookmarkCollectionEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CreatePostParamsEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `DataStorageInfoEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MentionSuggestEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PostCommentDraftEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PostDraftEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentStickerEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `StickerPackEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchParamsPostEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchParamsUserEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchRequestEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TagSuggestEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `AnalyticsEventEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ThanksCongratsEntity`");
        // mCallbacks is RoomDatabase's list of builder callbacks and is null when none were
        // registered, hence the check. Each callback hears about the destructive migration after
        // the tables are gone and before they are recreated.
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables has built a brand-new database. It
      // forwards the event to each registered builder callback, so callbacks can seed the freshly
      // created tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any create or migration step. The order matters:
      // mDatabase is set first, then the tracker is initialised on this connection, and only then
      // do user callbacks run, so a callback that writes is already seen by the tracker.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the open connection in RoomDatabase so that its later checks on whether the
        // database is open see this connection.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection for the 36 tables registered in
        // createInvalidationTracker. Without this step, writes would not reach observers.
        internalInitInvalidationTracker(_db);
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      // Nothing needs to happen after migrations: there are no FTS tables whose sync triggers
      // would have to be recreated.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Called before migrations run. DBUtil.dropFtsSyncTriggers removes Room's FTS content-sync
      // triggers so that migrations can alter tables freely.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each of the 36 tables in the file against the expected columns, keys, foreign keys
      // and indices, in the same order as createAllTables. RoomOpenHelper calls this after
      // migrations and fails the open with the returned message when the result is invalid.
      // Changing any CREATE statement without updating the matching block here, or the reverse,
      // makes every later open fail.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map is sized to the column count, 11 here. Columns are compared by name, so the
        // order of entries does not have to match the order of columns in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsApplicationEntity = new HashMap<String, TableInfo.Column>(11);
        // The Column arguments are: name, declared type, notNull, position in the primary key
        // (1-based, with 0 meaning not a key column), expected default value (null meaning none),
        // and 1, which marks the expectation as built from the entity definition. Here id is NOT
        // NULL and the only key column, so it gets position 1.
        _columnsApplicationEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsApplicationEntity.put("app_url", new TableInfo.Column("app_url", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsApplicationEntity.put("installed", new TableInfo.Column("installed", "INTEGER", true, 0, null, 1));
        _columnsApplicationEntity.put("is_payment_allowed", new TableInfo.Column("is_payment_allowed", "INTEGER", true, 0, null, 1));
        _columnsApplicationEntity.put("is_need_confirm", new TableInfo.Column("is_need_confirm", "INTEGER", true, 0, null, 1));
        _columnsApplicationEntity.put("confirm_text", new TableInfo.Column("confirm_text", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("auth_cookie_name", new TableInfo.Column("auth_cookie_name", "TEXT", false, 0, null, 1));
        // Empty sets say the table must have no foreign keys and no indices. The comparison checks
        // these sets against what TableInfo.read finds, so adding an index or foreign key to the
        // table requires adding it here too.
        final HashSet _foreignKeysApplicationEntity = new HashSet(0);
        final HashSet _indicesApplicationEntity = new HashSet(0);
        // Assembles the expected description of the table from its name, the column map and the
        // two empty sets.
        final TableInfo _infoApplicationEntity = new TableInfo("ApplicationEntity", _columnsApplicationEntity, _foreignKeysApplicationEntity, _indicesApplicationEntity);
        // Reads the actual structure of ApplicationEntity from the open file. A table that does
        // not exist reads back with no columns, so it fails the comparison below.
        final TableInfo _existingApplicationEntity = TableInfo.read(_db, "ApplicationEntity");
        // Comparing the expected description with the one read from disk covers column names, type
        // affinity, nullability, key positions, foreign keys and indices. The method returns at
        // the first table that differs, so only that table's mismatch is reported and later tables
        // are not checked.
        if (!_infoApplicationEntity.equals(_existingApplicationEntity)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions one after the other. A maintainer can diff the two to see which column or
          // key differs.
          return new RoomOpenHelper.ValidationResult(false, "ApplicationEntity(com.dorriren.preggie.data.model.room.entity.ApplicationEntity).\n"
                  + " Expected:\n" + _infoApplicationEntity + "\n"
                  + " Found:\n" + _existingApplicationEntity);
        }
        // ChannelEntity has seven columns, with only id in the key. The remaining six are nullable
        // TEXT, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsChannelEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsChannelEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChannelEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsChannelEntity.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsChannelEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsChannelEntity.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, 1));
        _columnsChannelEntity.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsChannelEntity.put("membership", new TableInfo.Column("membership", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysChannelEntity = new HashSet(0);
        final HashSet _indicesChannelEntity = new HashSet(0);
        final TableInfo _infoChannelEntity = new TableInfo("ChannelEntity", _columnsChannelEntity, _foreignKeysChannelEntity, _indicesChannelEntity);
        final TableInfo _existingChannelEntity = TableInfo.read(_db, "ChannelEntity");
        if (!_infoChannelEntity.equals(_existingChannelEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChannelEntity(com.dorriren.preggie.data.model.room.entity.ChannelEntity).\n"
                  + " Expected:\n" + _infoChannelEntity + "\n"
                  + " Found:\n" + _existingChannelEntity);
        }
        // The two LastTimeOpen tables and DistanceToMomEntity each have one TEXT key at position 1
        // and one NOT NULL INTEGER value column.
        final HashMap<String, TableInfo.Column> _columnsLastTimeOpenExtensionEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsLastTimeOpenExtensionEntity.put("last_time_open_app_id", new TableInfo.Column("last_time_open_app_id", "TEXT", true, 1, null, 1));
        _columnsLastTimeOpenExtensionEntity.put("last_time_open", new TableInfo.Column("last_time_open", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysLastTimeOpenExtensionEntity = new HashSet(0);
        final HashSet _indicesLastTimeOpenExtensionEntity = new HashSet(0);
        final TableInfo _infoLastTimeOpenExtensionEntity = new TableInfo("LastTimeOpenExtensionEntity", _columnsLastTimeOpenExtensionEntity, _foreignKeysLastTimeOpenExtensionEntity, _indicesLastTimeOpenExtensionEntity);
        final TableInfo _existingLastTimeOpenExtensionEntity = TableInfo.read(_db, "LastTimeOpenExtensionEntity");
        if (!_infoLastTimeOpenExtensionEntity.equals(_existingLastTimeOpenExtensionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LastTimeOpenExtensionEntity(com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenExtensionEntity).\n"
                  + " Expected:\n" + _infoLastTimeOpenExtensionEntity + "\n"
                  + " Found:\n" + _existingLastTimeOpenExtensionEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsLastTimeOpenChannelEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsLastTimeOpenChannelEntity.put("last_time_open_channel_id", new TableInfo.Column("last_time_open_channel_id", "TEXT", true, 1, null, 1));
        _columnsLastTimeOpenChannelEntity.put("last_time_open", new TableInfo.Column("last_time_open", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysLastTimeOpenChannelEntity = new HashSet(0);
        final HashSet _indicesLastTimeOpenChannelEntity = new HashSet(0);
        final TableInfo _infoLastTimeOpenChannelEntity = new TableInfo("LastTimeOpenChannelEntity", _columnsLastTimeOpenChannelEntity, _foreignKeysLastTimeOpenChannelEntity, _indicesLastTimeOpenChannelEntity);
        final TableInfo _existingLastTimeOpenChannelEntity = TableInfo.read(_db, "LastTimeOpenChannelEntity");
        if (!_infoLastTimeOpenChannelEntity.equals(_existingLastTimeOpenChannelEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LastTimeOpenChannelEntity(com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenChannelEntity).\n"
                  + " Expected:\n" + _infoLastTimeOpenChannelEntity + "\n"
                  + " Found:\n" + _existingLastTimeOpenChannelEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsDistanceToMomEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsDistanceToMomEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsDistanceToMomEntity.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysDistanceToMomEntity = new HashSet(0);
        final HashSet _indicesDistanceToMomEntity = new HashSet(0);
        final TableInfo _infoDistanceToMomEntity = new TableInfo("DistanceToMomEntity", _columnsDistanceToMomEntity, _foreignKeysDistanceToMomEntity, _indicesDistanceToMomEntity);
        final TableInfo _existingDistanceToMomEntity = TableInfo.read(_db, "DistanceToMomEntity");
        if (!_infoDistanceToMomEntity.equals(_existingDistanceToMomEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DistanceToMomEntity(com.dorriren.preggie.data.model.room.entity.radar.DistanceToMomEntity).\n"
                  + " Expected:\n" + _infoDistanceToMomEntity + "\n"
                  + " Found:\n" + _existingDistanceToMomEntity);
        }
        // Worked example of a composite key: mom_status, url and channel_id get positions 1, 2 and
        // 3, matching PRIMARY KEY(`mom_status`, `url`, `channel_id`). Swapping two of these
        // positions would fail validation even though the set of columns is unchanged.
        final HashMap<String, TableInfo.Column> _columnsRadarChannelEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsRadarChannelEntity.put("mom_status", new TableInfo.Column("mom_status", "TEXT", true, 1, null, 1));
        _columnsRadarChannelEntity.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, 1));
        _columnsRadarChannelEntity.put("channel_id", new TableInfo.Column("channel_id", "TEXT", true, 3, null, 1));
        _columnsRadarChannelEntity.put("cache_time_in_millis", new TableInfo.Column("cache_time_in_millis", "INTEGER", true, 0, null, 1));
        _columnsRadarChannelEntity.put("group_channels_id", new TableInfo.Column("group_channels_id", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRadarChannelEntity = new HashSet(0);
        final HashSet _indicesRadarChannelEntity = new HashSet(0);
        final TableInfo _infoRadarChannelEntity = new TableInfo("RadarChannelEntity", _columnsRadarChannelEntity, _foreignKeysRadarChannelEntity, _indicesRadarChannelEntity);
        final TableInfo _existingRadarChannelEntity = TableInfo.read(_db, "RadarChannelEntity");
        if (!_infoRadarChannelEntity.equals(_existingRadarChannelEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RadarChannelEntity(com.dorriren.preggie.data.model.room.entity.radar.RadarChannelEntity).\n"
                  + " Expected:\n" + _infoRadarChannelEntity + "\n"
                  + " Found:\n" + _existingRadarChannelEntity);
        }
        // Same three-part key pattern as RadarChannelEntity, with application_id at position 3 and
        // the nullable group_extensions_id column outside the key.
        final HashMap<String, TableInfo.Column> _columnsRadarExtensionEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsRadarExtensionEntity.put("mom_status", new TableInfo.Column("mom_status", "TEXT", true, 1, null, 1));
        _columnsRadarExtensionEntity.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, 1));
        _columnsRadarExtensionEntity.put("application_id", new TableInfo.Column("application_id", "TEXT", true, 3, null, 1));
        _columnsRadarExtensionEntity.put("cache_time_in_millis", new TableInfo.Column("cache_time_in_millis", "INTEGER", true, 0, null, 1));
        _columnsRadarExtensionEntity.put("group_extensions_id", new TableInfo.Column("group_extensions_id", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRadarExtensionEntity = new HashSet(0);
        final HashSet _indicesRadarExtensionEntity = new HashSet(0);
        final TableInfo _infoRadarExtensionEntity = new TableInfo("RadarExtensionEntity", _columnsRadarExtensionEntity, _foreignKeysRadarExtensionEntity, _indicesRadarExtensionEntity);
        final TableInfo _existingRadarExtensionEntity = TableInfo.read(_db, "RadarExtensionEntity");
        if (!_infoRadarExtensionEntity.equals(_existingRadarExtensionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RadarExtensionEntity(com.dorriren.preggie.data.model.room.entity.radar.RadarExtensionEntity).\n"
                  + " Expected:\n" + _infoRadarExtensionEntity + "\n"
                  + " Found:\n" + _existingRadarExtensionEntity);
        }
        // Key positions 1 to 3 are mom_status, url and user_id. RadarMomTopEntity below uses the
        // same layout and differs only in the name of its group column.
        final HashMap<String, TableInfo.Column> _columnsRadarMomAroundEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsRadarMomAroundEntity.put("mom_status", new TableInfo.Column("mom_status", "TEXT", true, 1, null, 1));
        _columnsRadarMomAroundEntity.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, 1));
        _columnsRadarMomAroundEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 3, null, 1));
        _columnsRadarMomAroundEntity.put("cache_time_in_millis", new TableInfo.Column("cache_time_in_millis", "INTEGER", true, 0, null, 1));
        _columnsRadarMomAroundEntity.put("group_moms_around_id", new TableInfo.Column("group_moms_around_id", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRadarMomAroundEntity = new HashSet(0);
        final HashSet _indicesRadarMomAroundEntity = new HashSet(0);
        final TableInfo _infoRadarMomAroundEntity = new TableInfo("RadarMomAroundEntity", _columnsRadarMomAroundEntity, _foreignKeysRadarMomAroundEntity, _indicesRadarMomAroundEntity);
        final TableInfo _existingRadarMomAroundEntity = TableInfo.read(_db, "RadarMomAroundEntity");
        if (!_infoRadarMomAroundEntity.equals(_existingRadarMomAroundEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RadarMomAroundEntity(com.dorriren.preggie.data.model.room.entity.radar.RadarMomAroundEntity).\n"
                  + " Expected:\n" + _infoRadarMomAroundEntity + "\n"
                  + " Found:\n" + _existingRadarMomAroundEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsRadarMomTopEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsRadarMomTopEntity.put("mom_status", new TableInfo.Column("mom_status", "TEXT", true, 1, null, 1));
        _columnsRadarMomTopEntity.put("url", new TableInfo.Column("url", "TEXT", true, 2, null, 1));
        _columnsRadarMomTopEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 3, null, 1));
        _columnsRadarMomTopEntity.put("cache_time_in_millis", new TableInfo.Column("cache_time_in_millis", "INTEGER", true, 0, null, 1));
        _columnsRadarMomTopEntity.put("group_moms_top_id", new TableInfo.Column("group_moms_top_id", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRadarMomTopEntity = new HashSet(0);
        final HashSet _indicesRadarMomTopEntity = new HashSet(0);
        final TableInfo _infoRadarMomTopEntity = new TableInfo("RadarMomTopEntity", _columnsRadarMomTopEntity, _foreignKeysRadarMomTopEntity, _indicesRadarMomTopEntity);
        final TableInfo _existingRadarMomTopEntity = TableInfo.read(_db, "RadarMomTopEntity");
        if (!_infoRadarMomTopEntity.equals(_existingRadarMomTopEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RadarMomTopEntity(com.dorriren.preggie.data.model.room.entity.radar.RadarMomTopEntity).\n"
                  + " Expected:\n" + _infoRadarMomTopEntity + "\n"
                  + " Found:\n" + _existingRadarMomTopEntity);
        }
        // Capacity 29 matches the 29 columns of the CREATE statement. Every one of the 29 must
        // appear below with the same nullability, or the open fails.
        final HashMap<String, TableInfo.Column> _columnsUserShortEntity = new HashMap<String, TableInfo.Column>(29);
        _columnsUserShortEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUserShortEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("about", new TableInfo.Column("about", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("relations", new TableInfo.Column("relations", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("children", new TableInfo.Column("children", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("deadChildren", new TableInfo.Column("deadChildren", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("familyMembers", new TableInfo.Column("familyMembers", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("is_mombassador", new TableInfo.Column("is_mombassador", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("is_newbie", new TableInfo.Column("is_newbie", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("special_status_label", new TableInfo.Column("special_status_label", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("user_note", new TableInfo.Column("user_note", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("subscription_on_new_posts", new TableInfo.Column("subscription_on_new_posts", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("pregnancy", new TableInfo.Column("pregnancy", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("pregnancy_days", new TableInfo.Column("pregnancy_days", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("fetuses", new TableInfo.Column("fetuses", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("pregnancy_image", new TableInfo.Column("pregnancy_image", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("pregnancy_link", new TableInfo.Column("pregnancy_link", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("is_web_hidden", new TableInfo.Column("is_web_hidden", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("allow_messaging", new TableInfo.Column("allow_messaging", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("allow_add_to_group", new TableInfo.Column("allow_add_to_group", "INTEGER", true, 0, null, 1));
        _columnsUserShortEntity.put("thumb_avatar", new TableInfo.Column("thumb_avatar", "TEXT", false, 0, null, 1));
        _columnsUserShortEntity.put("initials", new TableInfo.Column("initials", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysUserShortEntity = new HashSet(0);
        final HashSet _indicesUserShortEntity = new HashSet(0);
        final TableInfo _infoUserShortEntity = new TableInfo("UserShortEntity", _columnsUserShortEntity, _foreignKeysUserShortEntity, _indicesUserShortEntity);
        final TableInfo _existingUserShortEntity = TableInfo.read(_db, "UserShortEntity");
        if (!_infoUserShortEntity.equals(_existingUserShortEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "UserShortEntity(com.dorriren.preggie.data.model.room.entity.UserShortEntity).\n"
                  + " Expected:\n" + _infoUserShortEntity + "\n"
                  + " Found:\n" + _existingUserShortEntity);
        }
        // Both key columns are TEXT NOT NULL, with id at position 1 and type at 2. time is an
        // ordinary NOT NULL INTEGER at position 0.
        final HashMap<String, TableInfo.Column> _columnsRadarAllItemsEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsRadarAllItemsEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsRadarAllItemsEntity.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, 1));
        _columnsRadarAllItemsEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRadarAllItemsEntity = new HashSet(0);
        final HashSet _indicesRadarAllItemsEntity = new HashSet(0);
        final TableInfo _infoRadarAllItemsEntity = new TableInfo("RadarAllItemsEntity", _columnsRadarAllItemsEntity, _foreignKeysRadarAllItemsEntity, _indicesRadarAllItemsEntity);
        final TableInfo _existingRadarAllItemsEntity = TableInfo.read(_db, "RadarAllItemsEntity");
        if (!_infoRadarAllItemsEntity.equals(_existingRadarAllItemsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RadarAllItemsEntity(com.dorriren.preggie.data.model.room.entity.radar.RadarAllItemsEntity).\n"
                  + " Expected:\n" + _infoRadarAllItemsEntity + "\n"
                  + " Found:\n" + _existingRadarAllItemsEntity);
        }
        // A single-column key on brand_deeplink at position 1. group_brands_id is the only
        // nullable column.
        final HashMap<String, TableInfo.Column> _columnsRadarBrandEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsRadarBrandEntity.put("brand_deeplink", new TableInfo.Column("brand_deeplink", "TEXT", true, 1, null, 1));
        _columnsRadarBrandEntity.put("cache_time_in_millis", new TableInfo.Column("cache_time_in_millis", "INTEGER", true, 0, null, 1));
        _columnsRadarBrandEntity.put("group_brands_id", new TableInfo.Column("group_brands_id", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRadarBrandEntity = new HashSet(0);
        final HashSet _indicesRadarBrandEntity = new HashSet(0);
        final TableInfo _infoRadarBrandEntity = new TableInfo("RadarBrandEntity", _columnsRadarBrandEntity, _foreignKeysRadarBrandEntity, _indicesRadarBrandEntity);
        final TableInfo _existingRadarBrandEntity = TableInfo.read(_db, "RadarBrandEntity");
        if (!_infoRadarBrandEntity.equals(_existingRadarBrandEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RadarBrandEntity(com.dorriren.preggie.data.model.room.entity.radar.RadarBrandEntity).\n"
                  + " Expected:\n" + _infoRadarBrandEntity + "\n"
                  + " Found:\n" + _existingRadarBrandEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsBrandEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsBrandEntity.put("deeplink", new TableInfo.Column("deeplink", "TEXT", true, 1, null, 1));
        _columnsBrandEntity.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysBrandEntity = new HashSet(0);
        final HashSet _indicesBrandEntity = new HashSet(0);
        final TableInfo _infoBrandEntity = new TableInfo("BrandEntity", _columnsBrandEntity, _foreignKeysBrandEntity, _indicesBrandEntity);
        final TableInfo _existingBrandEntity = TableInfo.read(_db, "BrandEntity");
        if (!_infoBrandEntity.equals(_existingBrandEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "BrandEntity(com.dorriren.preggie.data.model.room.entity.radar.BrandEntity).\n"
                  + " Expected:\n" + _infoBrandEntity + "\n"
                  + " Found:\n" + _existingBrandEntity);
        }
        // cache_user_id is the key at position 1 and cache_time a NOT NULL INTEGER, mirroring the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRadarMainMomsAroundCacheEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsRadarMainMomsAroundCacheEntity.put("cache_user_id", new TableInfo.Column("cache_user_id", "TEXT", true, 1, null, 1));
        _columnsRadarMainMomsAroundCacheEntity.put("cache_time", new TableInfo.Column("cache_time", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRadarMainMomsAroundCacheEntity = new HashSet(0);
        final HashSet _indicesRadarMainMomsAroundCacheEntity = new HashSet(0);
        final TableInfo _infoRadarMainMomsAroundCacheEntity = new TableInfo("RadarMainMomsAroundCacheEntity", _columnsRadarMainMomsAroundCacheEntity, _foreignKeysRadarMainMomsAroundCacheEntity, _indicesRadarMainMomsAroundCacheEntity);
        final TableInfo _existingRadarMainMomsAroundCacheEntity = TableInfo.read(_db, "RadarMainMomsAroundCacheEntity");
        if (!_infoRadarMainMomsAroundCacheEntity.equals(_existingRadarMainMomsAroundCacheEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RadarMainMomsAroundCacheEntity(com.dorriren.preggie.data.model.room.entity.radar.RadarMainMomsAroundCacheEntity).\n"
                  + " Expected:\n" + _infoRadarMainMomsAroundCacheEntity + "\n"
                  + " Found:\n" + _existingRadarMainMomsAroundCacheEntity);
        }
        // All 17 columns of ChatTopicEntity are listed here. The counters, flags and time columns
        // are NOT NULL INTEGER, and the remaining TEXT columns apart from id are nullable.
        final HashMap<String, TableInfo.Column> _columnsChatTopicEntity = new HashMap<String, TableInfo.Column>(17);
        _columnsChatTopicEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChatTopicEntity.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsChatTopicEntity.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, 1));
        _columnsChatTopicEntity.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("allow_share", new TableInfo.Column("allow_share", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("silent", new TableInfo.Column("silent", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("last_message_user_id", new TableInfo.Column("last_message_user_id", "TEXT", false, 0, null, 1));
        _columnsChatTopicEntity.put("last_message_payload", new TableInfo.Column("last_message_payload", "TEXT", false, 0, null, 1));
        _columnsChatTopicEntity.put("last_message_time", new TableInfo.Column("last_message_time", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("membership", new TableInfo.Column("membership", "TEXT", false, 0, null, 1));
        _columnsChatTopicEntity.put("admins_count", new TableInfo.Column("admins_count", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("members_count", new TableInfo.Column("members_count", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("blacklist_count", new TableInfo.Column("blacklist_count", "INTEGER", true, 0, null, 1));
        _columnsChatTopicEntity.put("opponent_id", new TableInfo.Column("opponent_id", "TEXT", false, 0, null, 1));
        _columnsChatTopicEntity.put("owner_id", new TableInfo.Column("owner_id", "TEXT", false, 0, null, 1));
        _columnsChatTopicEntity.put("datetime", new TableInfo.Column("datetime", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysChatTopicEntity = new HashSet(0);
        final HashSet _indicesChatTopicEntity = new HashSet(0);
        final TableInfo _infoChatTopicEntity = new TableInfo("ChatTopicEntity", _columnsChatTopicEntity, _foreignKeysChatTopicEntity, _indicesChatTopicEntity);
        final TableInfo _existingChatTopicEntity = TableInfo.read(_db, "ChatTopicEntity");
        if (!_infoChatTopicEntity.equals(_existingChatTopicEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatTopicEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatTopicEntity).\n"
                  + " Expected:\n" + _infoChatTopicEntity + "\n"
                  + " Found:\n" + _existingChatTopicEntity);
        }
        // id is INTEGER with key position 1. This is the one chat table keyed by an integer
        // message id in which the other columns, besides dateline and type, are nullable.
        final HashMap<String, TableInfo.Column> _columnsChatMessageEntity = new HashMap<String, TableInfo.Column>(15);
        _columnsChatMessageEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChatMessageEntity.put("pending_id", new TableInfo.Column("pending_id", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("dateline", new TableInfo.Column("dateline", "INTEGER", true, 0, null, 1));
        _columnsChatMessageEntity.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("opponent_id", new TableInfo.Column("opponent_id", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("sender_id", new TableInfo.Column("sender_id", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsChatMessageEntity.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("text_markup_urls", new TableInfo.Column("text_markup_urls", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("reply", new TableInfo.Column("reply", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("share", new TableInfo.Column("share", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("collection", new TableInfo.Column("collection", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("system", new TableInfo.Column("system", "TEXT", false, 0, null, 1));
        _columnsChatMessageEntity.put("sticker", new TableInfo.Column("sticker", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysChatMessageEntity = new HashSet(0);
        final HashSet _indicesChatMessageEntity = new HashSet(0);
        final TableInfo _infoChatMessageEntity = new TableInfo("ChatMessageEntity", _columnsChatMessageEntity, _foreignKeysChatMessageEntity, _indicesChatMessageEntity);
        final TableInfo _existingChatMessageEntity = TableInfo.read(_db, "ChatMessageEntity");
        if (!_infoChatMessageEntity.equals(_existingChatMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessageEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatMessageEntity).\n"
                  + " Expected:\n" + _infoChatMessageEntity + "\n"
                  + " Found:\n" + _existingChatMessageEntity);
        }
        // The message state, image state, gap and highlight tables are each keyed by an INTEGER
        // message_id at position 1, with NOT NULL INTEGER value columns.
        final HashMap<String, TableInfo.Column> _columnsChatMessageStateEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsChatMessageStateEntity.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, 1));
        _columnsChatMessageStateEntity.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, 1));
        _columnsChatMessageStateEntity.put("is_oldest", new TableInfo.Column("is_oldest", "INTEGER", true, 0, null, 1));
        _columnsChatMessageStateEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysChatMessageStateEntity = new HashSet(0);
        final HashSet _indicesChatMessageStateEntity = new HashSet(0);
        final TableInfo _infoChatMessageStateEntity = new TableInfo("ChatMessageStateEntity", _columnsChatMessageStateEntity, _foreignKeysChatMessageStateEntity, _indicesChatMessageStateEntity);
        final TableInfo _existingChatMessageStateEntity = TableInfo.read(_db, "ChatMessageStateEntity");
        if (!_infoChatMessageStateEntity.equals(_existingChatMessageStateEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessageStateEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatMessageStateEntity).\n"
                  + " Expected:\n" + _infoChatMessageStateEntity + "\n"
                  + " Found:\n" + _existingChatMessageStateEntity);
        }
        // pending_id is TEXT at key position 1. type and state are NOT NULL INTEGER, while the
        // content columns may be NULL.
        final HashMap<String, TableInfo.Column> _columnsChatMessagePendingEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsChatMessagePendingEntity.put("pending_id", new TableInfo.Column("pending_id", "TEXT", true, 1, null, 1));
        _columnsChatMessagePendingEntity.put("dateline", new TableInfo.Column("dateline", "INTEGER", true, 0, null, 1));
        _columnsChatMessagePendingEntity.put("chat_id", new TableInfo.Column("chat_id", "TEXT", false, 0, null, 1));
        _columnsChatMessagePendingEntity.put("opponent_id", new TableInfo.Column("opponent_id", "TEXT", false, 0, null, 1));
        _columnsChatMessagePendingEntity.put("sender_id", new TableInfo.Column("sender_id", "TEXT", false, 0, null, 1));
        _columnsChatMessagePendingEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsChatMessagePendingEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        _columnsChatMessagePendingEntity.put("source_image", new TableInfo.Column("source_image", "TEXT", false, 0, null, 1));
        _columnsChatMessagePendingEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsChatMessagePendingEntity.put("reply", new TableInfo.Column("reply", "TEXT", false, 0, null, 1));
        _columnsChatMessagePendingEntity.put("sticker", new TableInfo.Column("sticker", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysChatMessagePendingEntity = new HashSet(0);
        final HashSet _indicesChatMessagePendingEntity = new HashSet(0);
        final TableInfo _infoChatMessagePendingEntity = new TableInfo("ChatMessagePendingEntity", _columnsChatMessagePendingEntity, _foreignKeysChatMessagePendingEntity, _indicesChatMessagePendingEntity);
        final TableInfo _existingChatMessagePendingEntity = TableInfo.read(_db, "ChatMessagePendingEntity");
        if (!_infoChatMessagePendingEntity.equals(_existingChatMessagePendingEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessagePendingEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatMessagePendingEntity).\n"
                  + " Expected:\n" + _infoChatMessagePendingEntity + "\n"
                  + " Found:\n" + _existingChatMessagePendingEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessageImageStateEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsChatMessageImageStateEntity.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, 1));
        _columnsChatMessageImageStateEntity.put("image_state", new TableInfo.Column("image_state", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysChatMessageImageStateEntity = new HashSet(0);
        final HashSet _indicesChatMessageImageStateEntity = new HashSet(0);
        final TableInfo _infoChatMessageImageStateEntity = new TableInfo("ChatMessageImageStateEntity", _columnsChatMessageImageStateEntity, _foreignKeysChatMessageImageStateEntity, _indicesChatMessageImageStateEntity);
        final TableInfo _existingChatMessageImageStateEntity = TableInfo.read(_db, "ChatMessageImageStateEntity");
        if (!_infoChatMessageImageStateEntity.equals(_existingChatMessageImageStateEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessageImageStateEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatMessageImageStateEntity).\n"
                  + " Expected:\n" + _infoChatMessageImageStateEntity + "\n"
                  + " Found:\n" + _existingChatMessageImageStateEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessageGapEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsChatMessageGapEntity.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, 1));
        _columnsChatMessageGapEntity.put("has_gap", new TableInfo.Column("has_gap", "INTEGER", true, 0, null, 1));
        _columnsChatMessageGapEntity.put("is_in_progress", new TableInfo.Column("is_in_progress", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysChatMessageGapEntity = new HashSet(0);
        final HashSet _indicesChatMessageGapEntity = new HashSet(0);
        final TableInfo _infoChatMessageGapEntity = new TableInfo("ChatMessageGapEntity", _columnsChatMessageGapEntity, _foreignKeysChatMessageGapEntity, _indicesChatMessageGapEntity);
        final TableInfo _existingChatMessageGapEntity = TableInfo.read(_db, "ChatMessageGapEntity");
        if (!_infoChatMessageGapEntity.equals(_existingChatMessageGapEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessageGapEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatMessageGapEntity).\n"
                  + " Expected:\n" + _infoChatMessageGapEntity + "\n"
                  + " Found:\n" + _existingChatMessageGapEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessageHighlitedEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsChatMessageHighlitedEntity.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 1, null, 1));
        _columnsChatMessageHighlitedEntity.put("is_highlited", new TableInfo.Column("is_highlited", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysChatMessageHighlitedEntity = new HashSet(0);
        final HashSet _indicesChatMessageHighlitedEntity = new HashSet(0);
        final TableInfo _infoChatMessageHighlitedEntity = new TableInfo("ChatMessageHighlitedEntity", _columnsChatMessageHighlitedEntity, _foreignKeysChatMessageHighlitedEntity, _indicesChatMessageHighlitedEntity);
        final TableInfo _existingChatMessageHighlitedEntity = TableInfo.read(_db, "ChatMessageHighlitedEntity");
        if (!_infoChatMessageHighlitedEntity.equals(_existingChatMessageHighlitedEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessageHighlitedEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatMessageHighlitedEntity).\n"
                  + " Expected:\n" + _infoChatMessageHighlitedEntity + "\n"
                  + " Found:\n" + _existingChatMessageHighlitedEntity);
        }
        // The smallest table: a single TEXT key column, user_id, and nothing else.
        final HashMap<String, TableInfo.Column> _columnsChatSpamEntity = new HashMap<String, TableInfo.Column>(1);
        _columnsChatSpamEntity.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysChatSpamEntity = new HashSet(0);
        final HashSet _indicesChatSpamEntity = new HashSet(0);
        final TableInfo _infoChatSpamEntity = new TableInfo("ChatSpamEntity", _columnsChatSpamEntity, _foreignKeysChatSpamEntity, _indicesChatSpamEntity);
        final TableInfo _existingChatSpamEntity = TableInfo.read(_db, "ChatSpamEntity");
        if (!_infoChatSpamEntity.equals(_existingChatSpamEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatSpamEntity(com.dorriren.preggie.data.model.room.entity.chat.ChatSpamEntity).\n"
                  + " Expected:\n" + _infoChatSpamEntity + "\n"
                  + " Found:\n" + _existingChatSpamEntity);
        }
        // isPublic and time are NOT NULL INTEGER. The title column is nullable.
        final HashMap<String, TableInfo.Column> _columnsBookmarkCollectionEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmarkCollectionEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBookmarkCollectionEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBookmarkCollectionEntity.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, 1));
        _columnsBookmarkCollectionEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysBookmarkCollectionEntity = new HashSet(0);
        final HashSet _indicesBookmarkCollectionEntity = new HashSet(0);
        final TableInfo _infoBookmarkCollectionEntity = new TableInfo("BookmarkCollectionEntity", _columnsBookmarkCollectionEntity, _foreignKeysBookmarkCollectionEntity, _indicesBookmarkCollectionEntity);
        final TableInfo _existingBookmarkCollectionEntity = TableInfo.read(_db, "BookmarkCollectionEntity");
        if (!_infoBookmarkCollectionEntity.equals(_existingBookmarkCollectionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "BookmarkCollectionEntity(com.dorriren.preggie.data.model.room.entity.BookmarkCollectionEntity).\n"
                  + " Expected:\n" + _infoBookmarkCollectionEntity + "\n"
                  + " Found:\n" + _existingBookmarkCollectionEntity);
        }
        // id is an INTEGER key here, unlike the TEXT ids of most tables, and selectedGroupId is
        // the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsCreatePostParamsEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsCreatePostParamsEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCreatePostParamsEntity.put("selectedTab", new TableInfo.Column("selectedTab", "INTEGER", true, 0, null, 1));
        _columnsCreatePostParamsEntity.put("selectedGroupId", new TableInfo.Column("selectedGroupId", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCreatePostParamsEntity = new HashSet(0);
        final HashSet _indicesCreatePostParamsEntity = new HashSet(0);
        final TableInfo _infoCreatePostParamsEntity = new TableInfo("CreatePostParamsEntity", _columnsCreatePostParamsEntity, _foreignKeysCreatePostParamsEntity, _indicesCreatePostParamsEntity);
        final TableInfo _existingCreatePostParamsEntity = TableInfo.read(_db, "CreatePostParamsEntity");
        if (!_infoCreatePostParamsEntity.equals(_existingCreatePostParamsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CreatePostParamsEntity(com.dorriren.preggie.data.model.room.entity.CreatePostParamsEntity).\n"
                  + " Expected:\n" + _infoCreatePostParamsEntity + "\n"
                  + " Found:\n" + _existingCreatePostParamsEntity);
        }
        // name is the TEXT key, and version and time are NOT NULL INTEGER columns.
        final HashMap<String, TableInfo.Column> _columnsDataStorageInfoEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsDataStorageInfoEntity.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        _columnsDataStorageInfoEntity.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsDataStorageInfoEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysDataStorageInfoEntity = new HashSet(0);
        final HashSet _indicesDataStorageInfoEntity = new HashSet(0);
        final TableInfo _infoDataStorageInfoEntity = new TableInfo("DataStorageInfoEntity", _columnsDataStorageInfoEntity, _foreignKeysDataStorageInfoEntity, _indicesDataStorageInfoEntity);
        final TableInfo _existingDataStorageInfoEntity = TableInfo.read(_db, "DataStorageInfoEntity");
        if (!_infoDataStorageInfoEntity.equals(_existingDataStorageInfoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DataStorageInfoEntity(com.dorriren.preggie.data.model.room.entity.DataStorageInfoEntity).\n"
                  + " Expected:\n" + _infoDataStorageInfoEntity + "\n"
                  + " Found:\n" + _existingDataStorageInfoEntity);
        }
        // timestamp is put into the map first but has key position 0. userId on the next line
        // carries position 1, which is what matches PRIMARY KEY(`userId`).
        final HashMap<String, TableInfo.Column> _columnsMentionSuggestEntity = new HashMap<String, TableInfo.Column>(17);
        _columnsMentionSuggestEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsMentionSuggestEntity.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
        _columnsMentionSuggestEntity.put("userLogin", new TableInfo.Column("userLogin", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("userAvatar", new TableInfo.Column("userAvatar", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("userLocation", new TableInfo.Column("userLocation", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("isFollower", new TableInfo.Column("isFollower", "INTEGER", true, 0, null, 1));
        _columnsMentionSuggestEntity.put("isFollowing", new TableInfo.Column("isFollowing", "INTEGER", true, 0, null, 1));
        _columnsMentionSuggestEntity.put("children", new TableInfo.Column("children", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("deadChildren", new TableInfo.Column("deadChildren", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("relations", new TableInfo.Column("relations", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("isMombassador", new TableInfo.Column("isMombassador", "INTEGER", true, 0, null, 1));
        _columnsMentionSuggestEntity.put("isNewbie", new TableInfo.Column("isNewbie", "INTEGER", true, 0, null, 1));
        _columnsMentionSuggestEntity.put("specialStatusLabel", new TableInfo.Column("specialStatusLabel", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("userNote", new TableInfo.Column("userNote", "TEXT", false, 0, null, 1));
        _columnsMentionSuggestEntity.put("pregnancy", new TableInfo.Column("pregnancy", "INTEGER", true, 0, null, 1));
        _columnsMentionSuggestEntity.put("fetusesCount", new TableInfo.Column("fetusesCount", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysMentionSuggestEntity = new HashSet(0);
        final HashSet _indicesMentionSuggestEntity = new HashSet(0);
        final TableInfo _infoMentionSuggestEntity = new TableInfo("MentionSuggestEntity", _columnsMentionSuggestEntity, _foreignKeysMentionSuggestEntity, _indicesMentionSuggestEntity);
        final TableInfo _existingMentionSuggestEntity = TableInfo.read(_db, "MentionSuggestEntity");
        if (!_infoMentionSuggestEntity.equals(_existingMentionSuggestEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MentionSuggestEntity(com.dorriren.preggie.data.model.room.entity.MentionSuggestEntity).\n"
                  + " Expected:\n" + _infoMentionSuggestEntity + "\n"
                  + " Found:\n" + _existingMentionSuggestEntity);
        }
        // PostCommentDraftEntity is keyed by TEXT postId, whereas PostDraftEntity below uses an
        // INTEGER id. Both keep a single nullable text column.
        final HashMap<String, TableInfo.Column> _columnsPostCommentDraftEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsPostCommentDraftEntity.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, 1));
        _columnsPostCommentDraftEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPostCommentDraftEntity = new HashSet(0);
        final HashSet _indicesPostCommentDraftEntity = new HashSet(0);
        final TableInfo _infoPostCommentDraftEntity = new TableInfo("PostCommentDraftEntity", _columnsPostCommentDraftEntity, _foreignKeysPostCommentDraftEntity, _indicesPostCommentDraftEntity);
        final TableInfo _existingPostCommentDraftEntity = TableInfo.read(_db, "PostCommentDraftEntity");
        if (!_infoPostCommentDraftEntity.equals(_existingPostCommentDraftEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PostCommentDraftEntity(com.dorriren.preggie.data.model.room.entity.PostCommentDraftEntity).\n"
                  + " Expected:\n" + _infoPostCommentDraftEntity + "\n"
                  + " Found:\n" + _existingPostCommentDraftEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPostDraftEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsPostDraftEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPostDraftEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPostDraftEntity = new HashSet(0);
        final HashSet _indicesPostDraftEntity = new HashSet(0);
        final TableInfo _infoPostDraftEntity = new TableInfo("PostDraftEntity", _columnsPostDraftEntity, _foreignKeysPostDraftEntity, _indicesPostDraftEntity);
        final TableInfo _existingPostDraftEntity = TableInfo.read(_db, "PostDraftEntity");
        if (!_infoPostDraftEntity.equals(_existingPostDraftEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PostDraftEntity(com.dorriren.preggie.data.model.room.entity.PostDraftEntity).\n"
                  + " Expected:\n" + _infoPostDraftEntity + "\n"
                  + " Found:\n" + _existingPostDraftEntity);
        }
        // Every column here is flagged notNull true, matching the eight NOT NULL columns of
        // RecentStickerEntity.
        final HashMap<String, TableInfo.Column> _columnsRecentStickerEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsRecentStickerEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsRecentStickerEntity.put("stickerpackId", new TableInfo.Column("stickerpackId", "TEXT", true, 0, null, 1));
        _columnsRecentStickerEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsRecentStickerEntity.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsRecentStickerEntity.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsRecentStickerEntity.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", true, 0, null, 1));
        _columnsRecentStickerEntity.put("fullUrl", new TableInfo.Column("fullUrl", "TEXT", true, 0, null, 1));
        _columnsRecentStickerEntity.put("dateline", new TableInfo.Column("dateline", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysRecentStickerEntity = new HashSet(0);
        final HashSet _indicesRecentStickerEntity = new HashSet(0);
        final TableInfo _infoRecentStickerEntity = new TableInfo("RecentStickerEntity", _columnsRecentStickerEntity, _foreignKeysRecentStickerEntity, _indicesRecentStickerEntity);
        final TableInfo _existingRecentStickerEntity = TableInfo.read(_db, "RecentStickerEntity");
        if (!_infoRecentStickerEntity.equals(_existingRecentStickerEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentStickerEntity(com.dorriren.preggie.data.model.room.entity.RecentStickerEntity).\n"
                  + " Expected:\n" + _infoRecentStickerEntity + "\n"
                  + " Found:\n" + _existingRecentStickerEntity);
        }
        // The column named order is validated by name like any other column. The SQL keyword only
        // matters in statement text, not in this map.
        final HashMap<String, TableInfo.Column> _columnsStickerPackEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsStickerPackEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsStickerPackEntity.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsStickerPackEntity.put("cacheDatetime", new TableInfo.Column("cacheDatetime", "INTEGER", true, 0, null, 1));
        _columnsStickerPackEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsStickerPackEntity.put("stickers", new TableInfo.Column("stickers", "TEXT", false, 0, null, 1));
        _columnsStickerPackEntity.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysStickerPackEntity = new HashSet(0);
        final HashSet _indicesStickerPackEntity = new HashSet(0);
        final TableInfo _infoStickerPackEntity = new TableInfo("StickerPackEntity", _columnsStickerPackEntity, _foreignKeysStickerPackEntity, _indicesStickerPackEntity);
        final TableInfo _existingStickerPackEntity = TableInfo.read(_db, "StickerPackEntity");
        if (!_infoStickerPackEntity.equals(_existingStickerPackEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "StickerPackEntity(com.dorriren.preggie.data.model.room.entity.StickerPackEntity).\n"
                  + " Expected:\n" + _infoStickerPackEntity + "\n"
                  + " Found:\n" + _existingStickerPackEntity);
        }
        // cityId and regionId are INTEGER with notNull false, one of the few nullable INTEGER
        // columns in the schema.
        final HashMap<String, TableInfo.Column> _columnsSearchParamsPostEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsSearchParamsPostEntity.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 1, null, 1));
        _columnsSearchParamsPostEntity.put("periodFilter", new TableInfo.Column("periodFilter", "TEXT", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("cityId", new TableInfo.Column("cityId", "INTEGER", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("regionId", new TableInfo.Column("regionId", "INTEGER", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("regionName", new TableInfo.Column("regionName", "TEXT", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("isEverywhere", new TableInfo.Column("isEverywhere", "INTEGER", true, 0, null, 1));
        _columnsSearchParamsPostEntity.put("sortType", new TableInfo.Column("sortType", "TEXT", false, 0, null, 1));
        _columnsSearchParamsPostEntity.put("searchArea", new TableInfo.Column("searchArea", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSearchParamsPostEntity = new HashSet(0);
        final HashSet _indicesSearchParamsPostEntity = new HashSet(0);
        final TableInfo _infoSearchParamsPostEntity = new TableInfo("SearchParamsPostEntity", _columnsSearchParamsPostEntity, _foreignKeysSearchParamsPostEntity, _indicesSearchParamsPostEntity);
        final TableInfo _existingSearchParamsPostEntity = TableInfo.read(_db, "SearchParamsPostEntity");
        if (!_infoSearchParamsPostEntity.equals(_existingSearchParamsPostEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchParamsPostEntity(com.dorriren.preggie.data.model.room.entity.SearchParamsPostEntity).\n"
                  + " Expected:\n" + _infoSearchParamsPostEntity + "\n"
                  + " Found:\n" + _existingSearchParamsPostEntity);
        }
        // Same location columns as SearchParamsPostEntity, but without periodFilter, sortType and
        // searchArea, so there are eight entries instead of eleven.
        final HashMap<String, TableInfo.Column> _columnsSearchParamsUserEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsSearchParamsUserEntity.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 1, null, 1));
        _columnsSearchParamsUserEntity.put("cityId", new TableInfo.Column("cityId", "INTEGER", false, 0, null, 1));
        _columnsSearchParamsUserEntity.put("regionId", new TableInfo.Column("regionId", "INTEGER", false, 0, null, 1));
        _columnsSearchParamsUserEntity.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, 1));
        _columnsSearchParamsUserEntity.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsSearchParamsUserEntity.put("regionName", new TableInfo.Column("regionName", "TEXT", false, 0, null, 1));
        _columnsSearchParamsUserEntity.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsSearchParamsUserEntity.put("isEverywhere", new TableInfo.Column("isEverywhere", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysSearchParamsUserEntity = new HashSet(0);
        final HashSet _indicesSearchParamsUserEntity = new HashSet(0);
        final TableInfo _infoSearchParamsUserEntity = new TableInfo("SearchParamsUserEntity", _columnsSearchParamsUserEntity, _foreignKeysSearchParamsUserEntity, _indicesSearchParamsUserEntity);
        final TableInfo _existingSearchParamsUserEntity = TableInfo.read(_db, "SearchParamsUserEntity");
        if (!_infoSearchParamsUserEntity.equals(_existingSearchParamsUserEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchParamsUserEntity(com.dorriren.preggie.data.model.room.entity.SearchParamsUserEntity).\n"
                  + " Expected:\n" + _infoSearchParamsUserEntity + "\n"
                  + " Found:\n" + _existingSearchParamsUserEntity);
        }
        // All four columns are NOT NULL, so body and channelId must be supplied on every insert.
        final HashMap<String, TableInfo.Column> _columnsSearchRequestEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsSearchRequestEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSearchRequestEntity.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, 1));
        _columnsSearchRequestEntity.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, 1));
        _columnsSearchRequestEntity.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysSearchRequestEntity = new HashSet(0);
        final HashSet _indicesSearchRequestEntity = new HashSet(0);
        final TableInfo _infoSearchRequestEntity = new TableInfo("SearchRequestEntity", _columnsSearchRequestEntity, _foreignKeysSearchRequestEntity, _indicesSearchRequestEntity);
        final TableInfo _existingSearchRequestEntity = TableInfo.read(_db, "SearchRequestEntity");
        if (!_infoSearchRequestEntity.equals(_existingSearchRequestEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchRequestEntity(com.dorriren.preggie.data.model.room.entity.SearchRequestEntity).\n"
                  + " Expected:\n" + _infoSearchRequestEntity + "\n"
                  + " Found:\n" + _existingSearchRequestEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTagSuggestEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsTagSuggestEntity.put("tag", new TableInfo.Column("tag", "TEXT", true, 1, null, 1));
        _columnsTagSuggestEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTagSuggestEntity = new HashSet(0);
        final HashSet _indicesTagSuggestEntity = new HashSet(0);
        final TableInfo _infoTagSuggestEntity = new TableInfo("TagSuggestEntity", _columnsTagSuggestEntity, _foreignKeysTagSuggestEntity, _indicesTagSuggestEntity);
        final TableInfo _existingTagSuggestEntity = TableInfo.read(_db, "TagSuggestEntity");
        if (!_infoTagSuggestEntity.equals(_existingTagSuggestEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TagSuggestEntity(com.dorriren.preggie.data.model.room.entity.TagSuggestEntity).\n"
                  + " Expected:\n" + _infoTagSuggestEntity + "\n"
                  + " Found:\n" + _existingTagSuggestEntity);
        }
        // Seven columns are NOT NULL and sending_time alone is nullable, as in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsAnalyticsEventEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsAnalyticsEventEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAnalyticsEventEntity.put("event_type", new TableInfo.Column("event_type", "TEXT", true, 0, null, 1));
        _columnsAnalyticsEventEntity.put("object_id", new TableInfo.Column("object_id", "TEXT", true, 0, null, 1));
        _columnsAnalyticsEventEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsAnalyticsEventEntity.put("place", new TableInfo.Column("place", "TEXT", true, 0, null, 1));
        _columnsAnalyticsEventEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsAnalyticsEventEntity.put("app_version", new TableInfo.Column("app_version", "TEXT", true, 0, null, 1));
        _columnsAnalyticsEventEntity.put("sending_time", new TableInfo.Column("sending_time", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysAnalyticsEventEntity = new HashSet(0);
        final HashSet _indicesAnalyticsEventEntity = new HashSet(0);
        final TableInfo _infoAnalyticsEventEntity = new TableInfo("AnalyticsEventEntity", _columnsAnalyticsEventEntity, _foreignKeysAnalyticsEventEntity, _indicesAnalyticsEventEntity);
        final TableInfo _existingAnalyticsEventEntity = TableInfo.read(_db, "AnalyticsEventEntity");
        if (!_infoAnalyticsEventEntity.equals(_existingAnalyticsEventEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AnalyticsEventEntity(com.dorriren.preggie.data.model.room.entity.analytics.AnalyticsEventEntity).\n"
                  + " Expected:\n" + _infoAnalyticsEventEntity + "\n"
                  + " Found:\n" + _existingAnalyticsEventEntity);
        }
        // savingTime is the INTEGER key at position 1 and count is a NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsThanksCongratsEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsThanksCongratsEntity.put("savingTime", new TableInfo.Column("savingTime", "INTEGER", true, 1, null, 1));
        _columnsThanksCongratsEntity.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysThanksCongratsEntity = new HashSet(0);
        final HashSet _indicesThanksCongratsEntity = new HashSet(0);
        final TableInfo _infoThanksCongratsEntity = new TableInfo("ThanksCongratsEntity", _columnsThanksCongratsEntity, _foreignKeysThanksCongratsEntity, _indicesThanksCongratsEntity);
        final TableInfo _existingThanksCongratsEntity = TableInfo.read(_db, "ThanksCongratsEntity");
        if (!_infoThanksCongratsEntity.equals(_existingThanksCongratsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ThanksCongratsEntity(com.dorriren.preggie.data.model.room.entity.ThanksCongratsEntity).\n"
                  + " Expected:\n" + _infoThanksCongratsEntity + "\n"
                  + " Found:\n" + _existingThanksCongratsEntity);
        }
        // Reached only when all 36 tables compared equal, so the open can continue to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3b6ded08589971c613c37751ca40ab87", "89e58b6e8d9f3545f4f4fdf0bd0e36a8");
    // The open helper receives the application context, the file name from the configuration (null
    // for an in-memory database) and RoomOpenHelper as its callback. Room's create, upgrade and
    // open logic therefore runs whenever the helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the Room builder's configuration, so the concrete SQLite binding is
    // chosen there rather than in this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the migration objects that Room adds to its migration container during initialisation,
   * one for each class Migration1To2 through Migration9To10. The specByVersion argument is not
   * read: the list is always built the same way, and getRequiredAutoMigrationSpecs reports that no
   * specs are needed.
   */
  @Override
  public List getAutoMigrations(
      Map specByVersion) {
    // A fresh list is built on each call, so callers may modify it without affecting later calls.
    List result = new ArrayList<>();
    result.add(new com.dorriren.preggie.data.room.Migration1To2());
    result.add(new com.dorriren.preggie.data.room.Migration2To3());
    result.add(new com.dorriren.preggie.data.room.Migration3To4());
    result.add(new com.dorriren.preggie.data.room.Migration4To5());
    result.add(new com.dorriren.preggie.data.room.Migration5To6());
    result.add(new com.dorriren.preggie.data.room.Migration6To7());
    // The last three classes use simple names because they live in this class's own package, so
    // they resolve without an import.
    result.add(new Migration7To8());
    result.add(new Migration8To9());
    result.add(new Migration9To10());
    return result;
  }

  /**
   * An empty set tells Room that no AutoMigrationSpec instances have to be supplied through the
   * builder.
   */
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet();
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs. Room checks during
   * initialisation that every class listed here was registered on the builder with
   * addTypeConverter, and fails otherwise. Each list comes from a static method on the
   * implementation class that the matching accessor below constructs.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The keys are the 20 DAO interfaces, which match the 20 accessors one to one.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The list is whatever RadarChannelsDaoImpl.getEmptyList returns. An empty list means Room
    // requires no converter instance for this DAO.
    _typeConvertersMap.put(RadarChannelsDao.class, RadarChannelsDaoImpl.getEmptyList());
    _typeConvertersMap.put(RadarExtensionsDao.class, RadarExtensionsDaoImpl.getEmptyList());
    _typeConvertersMap.put(RadarMomsAroundDao.class, RadarMomsAroundDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RadarMomsAroundQueries.class, RadarMomTopDaoImpl.getTypeConverters());
    _typeConvertersMap.put(UserShortDao.class, UserShortDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserShortSuspendDao.class, UserShortDaoImpl2.getRequiredConverters());
    _typeConvertersMap.put(RadarItemsDao.class, RadarAllItemsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RadarBrandsDao.class, RadarBrandsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChatTopicDao.class, ChatsDaoImpl.getEmptyList());
    _typeConvertersMap.put(ChatsFlowDao.class, ChatsFlowDaoImpl.emptyChatList());
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessagesDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkCollectionDao.class, BookmarkCollectionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CreatePostParamsDao.class, CreatePostParamsDaoImpl.getRequiredConverters());
    // DataStorageInfoDao is paired with MentionSuggestsDaoImpl here, the same class that bumpDao
    // constructs, so the converter requirement follows the implementation actually built.
    _typeConvertersMap.put(DataStorageInfoDao.class, MentionSuggestsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostDraftDao.class, PostDraftDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentStickerDao.class, StickersDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchRequestDao.class, SearchDaoImpl.getEmptyList());
    _typeConvertersMap.put(TagSuggestsDao.class, TagSuggestsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AnalyticsDao.class, AnalyticsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ThanksCongratsDao.class, ThanksCongratsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Returns the single AnalyticsDaoImpl for this database. The first volatile read skips locking
   * once the field is set. The null check is repeated inside the lock because two threads can both
   * see null before either enters; only the first to enter builds the instance, so every caller
   * gets the same object.
   */
  @Override
  public AnalyticsDao articleDao() {
    if (searchRequestDao != null) {
      return searchRequestDao;
    } else {
      synchronized(this) {
        if(searchRequestDao == null) {
          searchRequestDao = new AnalyticsDaoImpl(this);
        }
        return searchRequestDao;
      }
    }
  }

  /**
   * Lazily builds and returns the BookmarkCollectionDaoImpl. The lock is the database object
   * itself, which every accessor shares, so first-time calls of different accessors briefly wait
   * for each other.
   */
  @Override
  public BookmarkCollectionDao symptomDao() {
    if (applicationDao != null) {
      return applicationDao;
    } else {
      synchronized(this) {
        if(applicationDao == null) {
          applicationDao = new BookmarkCollectionDaoImpl(this);
        }
        return applicationDao;
      }
    }
  }

  /**
   * Returns the cached ChatMessagesDaoImpl, creating it on the first call. After that, the call
   * costs one volatile read and no locking.
   */
  @Override
  public ChatMessageDao checklistDao() {
    if (chatMessageStateDao != null) {
      return chatMessageStateDao;
    } else {
      synchronized(this) {
        if(chatMessageStateDao == null) {
          chatMessageStateDao = new ChatMessagesDaoImpl(this);
        }
        return chatMessageStateDao;
      }
    }
  }

  /**
   * Returns the ChatTopicDao, built on first use as a ChatsDaoImpl that receives this database so
   * it can run its queries through it.
   */
  @Override
  public ChatTopicDao appointmentDao() {
    if (chatMessageDao != null) {
      return chatMessageDao;
    } else {
      synchronized(this) {
        if(chatMessageDao == null) {
          chatMessageDao = new ChatsDaoImpl(this);
        }
        return chatMessageDao;
      }
    }
  }

  /**
   * Returns the ChatsFlowDao, created once as a ChatsFlowDaoImpl under the shared monitor and
   * reused afterwards.
   */
  @Override
  public ChatsFlowDao milestoneDao() {
    if (chatSpamDao != null) {
      return chatSpamDao;
    } else {
      synchronized(this) {
        if(chatSpamDao == null) {
          chatSpamDao = new ChatsFlowDaoImpl(this);
        }
        return chatSpamDao;
      }
    }
  }

  /**
   * Returns the CreatePostParamsDao. The CreatePostParamsDaoImpl is constructed only once, even
   * when several threads make their first call at the same moment.
   */
  @Override
  public CreatePostParamsDao noteDao() {
    if (radarAllItemsDao != null) {
      return radarAllItemsDao;
    } else {
      synchronized(this) {
        if(radarAllItemsDao == null) {
          radarAllItemsDao = new CreatePostParamsDaoImpl(this);
        }
        return radarAllItemsDao;
      }
    }
  }

  /**
   * Returns the PostDraftDao, lazily constructed as a PostDraftDaoImpl bound to this database.
   */
  @Override
  public PostDraftDao weightDao() {
    if (radarExtensionDao != null) {
      return radarExtensionDao;
    } else {
      synchronized(this) {
        if(radarExtensionDao == null) {
          radarExtensionDao = new PostDraftDaoImpl(this);
        }
        return radarExtensionDao;
      }
    }
  }

  /**
   * Returns the DataStorageInfoDao. The object built is a MentionSuggestsDaoImpl, the
   * implementation paired with this interface in getRequiredTypeConverters.
   */
  @Override
  public DataStorageInfoDao bumpDao() {
    if (radarChannelDao != null) {
      return radarChannelDao;
    } else {
      synchronized(this) {
        if(radarChannelDao == null) {
          radarChannelDao = new MentionSuggestsDaoImpl(this);
        }
        return radarChannelDao;
      }
    }
  }

  /**
   * Returns the RadarItemsDao, lazily built as a RadarAllItemsDaoImpl and cached for the lifetime
   * of this database.
   */
  @Override
  public RadarItemsDao profileDao() {
    if (radarBrandDao != null) {
      return radarBrandDao;
    } else {
      synchronized(this) {
        if(radarBrandDao == null) {
          radarBrandDao = new RadarAllItemsDaoImpl(this);
        }
        return radarBrandDao;
      }
    }
  }

  /**
   * Returns the RadarBrandsDao. A RadarBrandsDaoImpl is created inside the lock on the first call,
   * and later calls return it without locking.
   */
  @Override
  public RadarBrandsDao reminderDao() {
    if (radarMomTopDao != null) {
      return radarMomTopDao;
    } else {
      synchronized(this) {
        if(radarMomTopDao == null) {
          radarMomTopDao = new RadarBrandsDaoImpl(this);
        }
        return radarMomTopDao;
      }
    }
  }

  /**
   * Returns the RadarChannelsDao, building the RadarChannelsDaoImpl once and reusing it on every
   * later call.
   */
  @Override
  public RadarChannelsDao favoriteDao() {
    if (chatTopicDao != null) {
      return chatTopicDao;
    } else {
      synchronized(this) {
        if(chatTopicDao == null) {
          chatTopicDao = new RadarChannelsDaoImpl(this);
        }
        return chatTopicDao;
      }
    }
  }

  /**
   * Returns the RadarExtensionsDao, built on first use as a RadarExtensionsDaoImpl.
   */
  @Override
  public RadarExtensionsDao photoDao() {
    if (radarMainMomsAroundCacheDao != null) {
      return radarMainMomsAroundCacheDao;
    } else {
      synchronized(this) {
        if(radarMainMomsAroundCacheDao == null) {
          radarMainMomsAroundCacheDao = new RadarExtensionsDaoImpl(this);
        }
        return radarMainMomsAroundCacheDao;
      }
    }
  }

  /**
   * Returns the RadarMomsAroundDao. Creation of the RadarMomsAroundDaoImpl happens at most once
   * per database instance.
   */
  @Override
  public RadarMomsAroundDao journalDao() {
    if (analyticsEventDao != null) {
      return analyticsEventDao;
    } else {
      synchronized(this) {
        if(analyticsEventDao == null) {
          analyticsEventDao = new RadarMomsAroundDaoImpl(this);
        }
        return analyticsEventDao;
      }
    }
  }

  /**
   * Returns the RadarMomsAroundQueries implementation, which is a RadarMomTopDaoImpl constructed
   * lazily under the shared lock.
   */
  @Override
  public RadarMomsAroundQueries bookmarkDao() {
    if (postDraftDao != null) {
      return postDraftDao;
    } else {
      synchronized(this) {
        if(postDraftDao == null) {
          postDraftDao = new RadarMomTopDaoImpl(this);
        }
        return postDraftDao;
      }
    }
  }

  /**
   * Returns the UserShortDao. The UserShortDaoImpl built here is a separate object from the
   * UserShortDaoImpl2 returned by draftDao.
   */
  @Override
  public UserShortDao cacheDao() {
    if (searchParamsDao != null) {
      return searchParamsDao;
    } else {
      synchronized(this) {
        if(searchParamsDao == null) {
          searchParamsDao = new UserShortDaoImpl(this);
        }
        return searchParamsDao;
      }
    }
  }

  /**
   * Returns the SearchRequestDao, built on first call as a SearchDaoImpl and then cached.
   */
  @Override
  public SearchRequestDao feedDao() {
    if (recentStickerDao != null) {
      return recentStickerDao;
    } else {
      synchronized(this) {
        if(recentStickerDao == null) {
          recentStickerDao = new SearchDaoImpl(this);
        }
        return recentStickerDao;
      }
    }
  }

  /**
   * Returns the RecentStickerDao, whose implementation is a StickersDaoImpl created once and
   * shared by all callers.
   */
  @Override
  public RecentStickerDao settingsDao() {
    if (mentionSuggestDao != null) {
      return mentionSuggestDao;
    } else {
      synchronized(this) {
        if(mentionSuggestDao == null) {
          mentionSuggestDao = new StickersDaoImpl(this);
        }
        return mentionSuggestDao;
      }
    }
  }

  /**
   * Returns the TagSuggestsDao, lazily constructed as a TagSuggestsDaoImpl.
   */
  @Override
  public TagSuggestsDao tagDao() {
    if (tagSuggestDao != null) {
      return tagSuggestDao;
    } else {
      synchronized(this) {
        if(tagSuggestDao == null) {
          tagSuggestDao = new TagSuggestsDaoImpl(this);
        }
        return tagSuggestDao;
      }
    }
  }

  /**
   * Returns the ThanksCongratsDao, with the ThanksCongratsDaoImpl created once under the database
   * monitor.
   */
  @Override
  public ThanksCongratsDao historyDao() {
    if (bookmarkCollectionDao != null) {
      return bookmarkCollectionDao;
    } else {
      synchronized(this) {
        if(bookmarkCollectionDao == null) {
          bookmarkCollectionDao = new ThanksCongratsDaoImpl(this);
        }
        return bookmarkCollectionDao;
      }
    }
  }

  /**
   * Returns the UserShortSuspendDao, built as a UserShortDaoImpl2. It works over the same database
   * as cacheDao's UserShortDaoImpl but is a separately cached object.
   */
  @Override
  public UserShortSuspendDao draftDao() {
    if (stickerPackDao != null) {
      return stickerPackDao;
    } else {
      synchronized(this) {
        if(stickerPackDao == null) {
          stickerPackDao = new UserShortDaoImpl2(this);
        }
        return stickerPackDao;
      }
    }
  }
}
