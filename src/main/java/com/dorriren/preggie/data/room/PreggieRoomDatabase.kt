/*
 * Abstract Room database that serves as one access point for twenty DAOs, one per abstract getter.
 * Callers take a DAO from an instance and run their queries through it. The getters take no
 * arguments and keep no state of their own, so any ordering between queries is left to the DAOs
 * and their callers.
 */
package com.dorriren.preggie.data.room

import androidx.room.RoomDatabase
import app.radar.dao.AnalyticsDao
import app.radar.dao.BookmarkCollectionDao
import app.radar.dao.RadarBrandsDao as BrandsDao
import app.radar.dao.RadarChannelsDao as ChannelsDao
import app.radar.dao.ChatMessageDao
import app.radar.dao.ChatTopicDao
import app.radar.dao.ChatsFlowDao
import app.radar.dao.CreatePostParamsDao
import app.radar.dao.DataStorageInfoDao
import app.radar.dao.RadarExtensionsDao as ExtensionsDao
import app.radar.dao.ThanksCongratsDao as HistoryDao
import app.radar.dao.RadarItemsDao as ItemsDao
import app.radar.dao.RadarMomsAroundDao as MomsAroundDao
import app.radar.dao.RadarMomsAroundQueries as MomsAroundQueries
import app.radar.dao.PostDraftDao
import app.radar.dao.RecentStickerDao
import app.radar.dao.SearchRequestDao
import app.radar.dao.TagSuggestsDao
import app.radar.dao.UserShortDao
import app.radar.dao.UserShortSuspendDao

abstract class PreggieRoomDatabase : RoomDatabase() {

    /**
     * Each getter returns exactly the DAO type in its signature, and the method name alone does
     * not show which one, so check the return type.
     */
    abstract fun articleDao(): AnalyticsDao
    abstract fun symptomDao(): BookmarkCollectionDao
    abstract fun checklistDao(): ChatMessageDao
    abstract fun appointmentDao(): ChatTopicDao
    abstract fun milestoneDao(): ChatsFlowDao
    abstract fun noteDao(): CreatePostParamsDao
    abstract fun weightDao(): PostDraftDao
    abstract fun bumpDao(): DataStorageInfoDao
    abstract fun profileDao(): ItemsDao
    abstract fun reminderDao(): BrandsDao
    abstract fun favoriteDao(): ChannelsDao
    abstract fun photoDao(): ExtensionsDao
    abstract fun journalDao(): MomsAroundDao
    abstract fun bookmarkDao(): MomsAroundQueries
    abstract fun cacheDao(): UserShortDao
    abstract fun feedDao(): SearchRequestDao
    abstract fun settingsDao(): RecentStickerDao
    abstract fun tagDao(): TagSuggestsDao
    abstract fun historyDao(): HistoryDao
    abstract fun draftDao(): UserShortSuspendDao

    /**
     * This empty named companion lets extension members be declared on
     * PreggieRoomDatabase.Companion.
     */
    companion object Companion
}
