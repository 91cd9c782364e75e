package app.feed3

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import java.io.File

/**
 * Chooses between the plain and the migrating variant of a store, based on whether its file
 * already exists on disk.
 */
class DataStoreProvider {

    companion object

    fun getDeviceDataStore(context: Context): DataStore<Preferences> {
        // Проверяем, существует ли файл для версии с миграцией
        val migratedFile = File(context.filesDir, "datastore/device_data_store.preferences_pb")
        // If the check throws (for example a SecurityException), the file is treated as absent and
        // the migrating store is used.
        val migratedFileExists = try {
            migratedFile.exists()
        } catch (e: Throwable) {
            false
        }
        
        // Once the file exists, the migration from preggie_data_store is skipped, so values
        // changed there later are not copied again.
        return if (migratedFileExists) {
            // Если файл существует, используем оригинальную версию (без проверки данных)
            DataStoreHolder.deviceDataStoreOf(context)
        } else {
            // Если файл не существует, используем версию с миграцией
            DataStoreHolder.deviceDataStoreWithMigrationOf(context)
        }
    }

    fun getTokenDataStore(context: Context): DataStore<Preferences> {
        // Проверяем, существует ли файл для версии с миграцией
        val migratedFile = File(context.filesDir, "datastore/token_data_store.preferences_pb")
        // Same existence check as for the device store; any error means the migrating variant is
        // used.
        val migratedFileExists = try {
            migratedFile.exists()
        } catch (e: Throwable) {
            false
        }
        
        // The path above must stay in sync with the "token_data_store" name in DataStoreHolder, or
        // the migration runs on every launch.
        return if (migratedFileExists) {
            // Если файл существует, используем оригинальную версию (без проверки данных)
            DataStoreHolder.tokenDataStoreOf(context)
        } else {
            // Если файл не существует, используем версию с миграцией
            DataStoreHolder.tokenDataStoreWithMigrationOf(context)
        }
    }

    /**
     * These stores have no migration, so they are returned directly without a file check.
     */
    fun getCurrentUserDataStore(context: Context): DataStore<Preferences> {
        return DataStoreHolder.currentUserDataStoreOf(context)
    }

    fun getInviteDataStore(context: Context): DataStore<Preferences> {
        return DataStoreHolder.inviteDataStoreOf(context)
    }

    fun getPreggieDataStore(context: Context): DataStore<Preferences> {
        return DataStoreHolder.preggieDataStoreOf(context)
    }

}
