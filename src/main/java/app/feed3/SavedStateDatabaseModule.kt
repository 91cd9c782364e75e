/*
 * Provides a third Room database, singleton-scoped and under its own fixed name, together with its
 * one DAO for Hilt's application graph.
 */
package app.feed3

import android.content.Context
import androidx.room.Room
import app.radar.dao.SaveStateDao
import com.dorriren.preggie.data.room.SavedStateRoomDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class SavedStateDatabaseModule {
    
    @Provides
    @Singleton
    fun createSavedStateDatabase(@ApplicationContext context: Context): SavedStateRoomDatabase {
        // With destructive fallback, a schema version change that has no migration clears the
        // stored saved state instead of failing to open.
        return Room.databaseBuilder(
            context,
            SavedStateRoomDatabase::class.java,
            "saved_state_preggie_room"
        ).fallbackToDestructiveMigration().build()
    }
    
    @Provides
    fun provideSavedStateDao(database: SavedStateRoomDatabase): SaveStateDao {
        return database.savedStateDao()
    }
}
