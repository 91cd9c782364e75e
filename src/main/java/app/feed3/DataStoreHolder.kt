package app.feed3

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import app.di2.PrefKeys
import com.google.gson.Gson
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.flow.first

/**
 * Holds each preferences DataStore as a Context extension delegate, so each store is created once
 * per process. Every store replaces a corrupted file with empty preferences instead of throwing.
 */
object DataStoreHolder {

    // Theme data store with corruption handler
    private val Context.themeDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "theme_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        )
    )



    // Invite data store with corruption handler
    private val Context.inviteDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "invite_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        )
    )


    // Preggie data store with corruption handler
    private val Context.preggieDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "preggie_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        )
    )

    // Token data store without migration (for new locations)
    private val Context.tokenDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "token_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        )
    )

    // Token data store with migration (for data migration from preggie_data_store)
    private val Context.tokenDataStoreWithMigration: DataStore<Preferences> by preferencesDataStore(
        name = "token_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        ),
        produceMigrations = { context ->
            listOf(AuthTokenMigration(context))
        }
    )

    // Current user data store with corruption handler
    private val Context.currentUserDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "current_user_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        )
    )

    // Device data store without migration (for new locations)
    private val Context.deviceDataStore: DataStore<Preferences> by preferencesDataStore(
        name = "device_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        )
    )

    // Device data store with migration (for data migration from preggie_data_store)
    private val Context.deviceDataStoreWithMigration: DataStore<Preferences> by preferencesDataStore(
        name = "device_data_store",
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { emptyPreferences() }
        ),
        produceMigrations = { context ->
            listOf(DeviceInfoMigration(context))
        }
    )

    // Getters
    fun inviteDataStoreOf(context: Context) = context.inviteDataStore

    fun preggieDataStoreOf(context: Context) = context.preggieDataStore

    // The token and device variants share a file, so the one first handed out in a process is
    // handed out for both until the process ends: two stores on one file must not be active.
    private var tokenStore: DataStore<Preferences>? = null
    private var deviceStore: DataStore<Preferences>? = null

    @Synchronized
    fun tokenDataStoreOf(context: Context) = tokenStore ?: context.tokenDataStore.also { tokenStore = it }

    @Synchronized
    fun tokenDataStoreWithMigrationOf(context: Context) = tokenStore ?: context.tokenDataStoreWithMigration.also { tokenStore = it }

    fun currentUserDataStoreOf(context: Context) = context.currentUserDataStore

    @Synchronized
    fun deviceDataStoreOf(context: Context) = deviceStore ?: context.deviceDataStore.also { deviceStore = it }

    @Synchronized
    fun deviceDataStoreWithMigrationOf(context: Context) = deviceStore ?: context.deviceDataStoreWithMigration.also { deviceStore = it }
    
    // Migration classes
    class AuthTokenMigration(private val context: Context) : DataMigration<Preferences> {
        /**
         * Always runs, so every time this store is first read its auth and refresh tokens are
         * copied from preggie_data_store.
         */
        override suspend fun shouldMigrate(currentData: Preferences): Boolean {
            return true
        }
        
        override suspend fun migrate(currentData: Preferences): Preferences {
            // Reads only the first snapshot of the old store; later changes there are not copied.
            val oldPreferences = preggieDataStoreOf(context).data.first()
            
            // Копируем токены из старого DataStore в новый
            val mutablePreferences = currentData.toMutablePreferences()
            
            // Only keys present in the old store are copied; a missing token leaves the current
            // value unchanged.
            oldPreferences[PrefKeys.PREF_KEY_AUTH_TOKEN]?.let {
                mutablePreferences[PrefKeys.PREF_KEY_AUTH_TOKEN] = it
            }
            
            oldPreferences[PrefKeys.PREF_KEY_REFRESH_TOKEN]?.let {
                mutablePreferences[PrefKeys.PREF_KEY_REFRESH_TOKEN] = it
            }
            
            return mutablePreferences.toPreferences()
        }
        
        /**
         * The old store is left untouched, so its tokens stay in preggie_data_store after
         * migration.
         */
        override suspend fun cleanUp() {
        }
    }
    
    class DeviceInfoMigration(private val context: Context) : DataMigration<Preferences> {
        /**
         * Always true, so this migration runs on the first read of the store, just like
         * AuthTokenMigration.
         */
        override suspend fun shouldMigrate(currentData: Preferences): Boolean {
            return true
        }
        
        /**
         * Keeps only the device id out of the stored DeviceInfo JSON; the rest of the object is
         * not copied.
         */
        override suspend fun migrate(currentData: Preferences): Preferences {
            val oldPreferences = preggieDataStoreOf(context).data.first()
            
            // Копируем данные из старого DataStore в новый
            val mutablePreferences = currentData.toMutablePreferences()
            
            // Сохраняем удобные свойства DeviceInfo
            oldPreferences[PrefKeys.PREF_KEY_DEVICE_INFO]?.let { deviceInfoJson ->
                val deviceInfo = try {
                    // Any parse failure, including malformed JSON, counts as absent, so migration
                    // never fails because of bad stored data.
                    Gson().fromJson(deviceInfoJson, DeviceInfo::class.java)
                } catch (e: Throwable) {
                    // Игнорируем ошибки парсинга
                    null
                }
                // A null DeviceInfo (a parse failure or the JSON literal null) leaves
                // PREF_KEY_DEVICE_ID as it was.
                deviceInfo?.let {
                    mutablePreferences[PrefKeys.PREF_KEY_DEVICE_ID] = it.deviceId
                }
            }
            
            return mutablePreferences.toPreferences()
        }
        
        override suspend fun cleanUp() {
        }
    }

}
