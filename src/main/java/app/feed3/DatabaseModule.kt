/*
 * Supplies the app's Room databases and their DAOs to Hilt's application-wide graph. The main
 * database is built once, under a name taken from the user id that is signed in at that moment.
 * Every DAO provider for it takes that single instance and returns one of its accessors. The auth
 * database is separate, has a fixed name and backs only the auth DAO. Both builders use
 * destructive fallback, so a schema version change with no registered migration drops the existing
 * tables instead of failing to open.
 */
package app.feed3

import android.content.Context
import android.text.TextUtils
import androidx.room.Room
import app.radar.dao.AnalyticsDao
import app.radar.dao.AuthUserDao
import app.radar.dao.BookmarkCollectionDao
import app.radar.dao.ChatMessageDao
import app.radar.dao.ChatTopicDao
import app.radar.dao.ChatsFlowDao
import app.radar.dao.CreatePostParamsDao
import app.radar.dao.DataStorageInfoDao
import app.radar.dao.ThanksCongratsDao as HistoryDao
import app.radar.dao.PostDraftDao
import app.radar.dao.RadarBrandsDao
import app.radar.dao.RadarChannelsDao
import app.radar.dao.RadarExtensionsDao
import app.radar.dao.RadarItemsDao
import app.radar.dao.RadarMomsAroundDao
import app.radar.dao.RadarMomsAroundQueries
import app.radar.dao.RecentStickerDao
import app.radar.dao.SearchRequestDao
import app.radar.dao.TagSuggestsDao
import app.radar.dao.UserShortDao
import app.radar.dao.UserShortSuspendDao
import com.dorriren.preggie.data.AuthDataSource
import com.dorriren.preggie.data.room.AuthRoomDatabase
import com.dorriren.preggie.data.room.PreggieRoomDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {
    /**
     * Singleton scope means this body runs at most once per application component, so the
     * user-dependent name is fixed for the life of the process.
     */
    @Singleton
    @Provides
    fun createPreggieDatabase(
        @ApplicationContext context: Context,
        authDataSource: AuthDataSource
    ): PreggieRoomDatabase {
        // Получаем actual ваш путь к БД в приложении
        val existingFile = context.applicationContext.getDatabasePath("preggie_room.db")

        // currentUserId is read only here, so a sign-in or sign-out later in the same process
        // keeps using the database chosen now.
        val userId = authDataSource.currentUserId
        // A null or empty id selects the shared name. Otherwise the id is used as a prefix, for
        // example id 42 gives 42_preggie_room.
        val databaseName = if (TextUtils.isEmpty(userId)) {
            "preggie_room"
        } else {
            val newDbName = "${userId}_preggie_room"

            // Переносим файл только если пользователь авторизован
            if (existingFile.exists() && !TextUtils.isEmpty(userId)) {
                // Moves the file preggie_room.db to the path Room uses for the per-user name, so
                // its contents carry over. If the file is absent or is not moved, Room creates an
                // empty database under the new name. Any exception is swallowed, so the database
                // is still built.
                try {
                    val newFile = context.applicationContext.getDatabasePath(newDbName)
                    existingFile.renameTo(newFile)
                } catch (e: Exception) {
                }
            }
            newDbName
        }

        // Room opens or creates the file named by databaseName in the app's database directory.
        return Room.databaseBuilder(
            context,
            PreggieRoomDatabase::class.java,
            databaseName
        ).fallbackToDestructiveMigration().build()
    }

    /**
     * Kept apart from the per-user database, so its fixed name does not change with the signed-in
     * account.
     */
    @Singleton
    @Provides
    fun createAuthDatabase(
        @ApplicationContext context: Context
    ): AuthRoomDatabase {
        return Room.databaseBuilder(
            context,
            AuthRoomDatabase::class.java,
            "auth_preggie_room"
        ).fallbackToDestructiveMigration().build()
    }

    /**
     * These DAO providers are unscoped, so Hilt calls them on each injection. Each one reads an
     * accessor of the one singleton PreggieRoomDatabase.
     */
    @Provides
    fun provideBookmarkCollectionDao(database: PreggieRoomDatabase): BookmarkCollectionDao {
        return database.symptomDao()
    }

    @Provides
    fun provideChatMessageDao(database: PreggieRoomDatabase): ChatMessageDao {
        return database.checklistDao()
    }

    @Provides
    fun provideChatTopicDao(database: PreggieRoomDatabase): ChatTopicDao {
        return database.appointmentDao()
    }

    @Provides
    fun provideChatsFlowDao(database: PreggieRoomDatabase): ChatsFlowDao {
        return database.milestoneDao()
    }

    @Provides
    fun provideCreatePostParamsDao(database: PreggieRoomDatabase): CreatePostParamsDao {
        return database.noteDao()
    }

    @Provides
    fun providePostDraftDao(database: PreggieRoomDatabase): PostDraftDao {
        return database.weightDao()
    }

    @Provides
    fun provideDataStorageInfoDao(database: PreggieRoomDatabase): DataStorageInfoDao {
        return database.bumpDao()
    }

    @Provides
    fun provideRadarItemsDao(database: PreggieRoomDatabase): RadarItemsDao {
        return database.profileDao()
    }

    @Provides
    fun provideRadarBrandsDao(database: PreggieRoomDatabase): RadarBrandsDao {
        return database.reminderDao()
    }

    @Provides
    fun provideRadarChannelsDao(database: PreggieRoomDatabase): RadarChannelsDao {
        return database.favoriteDao()
    }

    @Provides
    fun provideRadarExtensionsDao(database: PreggieRoomDatabase): RadarExtensionsDao {
        return database.photoDao()
    }

    @Provides
    fun provideRadarMomsAroundDao(database: PreggieRoomDatabase): RadarMomsAroundDao {
        return database.journalDao()
    }

    @Provides
    fun provideRadarMomsAroundQueries(database: PreggieRoomDatabase): RadarMomsAroundQueries {
        return database.bookmarkDao()
    }

    @Provides
    fun provideUserShortDao(database: PreggieRoomDatabase): UserShortDao {
        return database.cacheDao()
    }

    @Provides
    fun provideSearchRequestDao(database: PreggieRoomDatabase): SearchRequestDao {
        return database.feedDao()
    }

    @Provides
    fun provideRecentStickerDao(database: PreggieRoomDatabase): RecentStickerDao {
        return database.settingsDao()
    }

    @Provides
    fun provideTagSuggestsDao(database: PreggieRoomDatabase): TagSuggestsDao {
        return database.tagDao()
    }

    @Provides
    fun provideTagDao(database: PreggieRoomDatabase): HistoryDao {
        return database.historyDao()
    }

    @Provides
    fun provideUserShortSuspendDao(database: PreggieRoomDatabase): UserShortSuspendDao {
        return database.draftDao()
    }

    /**
     * This is the only DAO binding scoped as a singleton, so every injection gets the instance
     * returned by the first call.
     */
    @Provides
    @Singleton
    fun provideAnalyticsDao(database: PreggieRoomDatabase): AnalyticsDao {
        return database.articleDao()
    }

    /**
     * Reads from AuthRoomDatabase, not from the per-user database.
     */
    @Provides
    fun provideAuthDao(database: AuthRoomDatabase): AuthUserDao {
        return database.authDao()
    }
}
