/*
 * Lazily builds one preferences DataStore per delegate on the first property read, using
 * double-checked locking. The volatile field is read without the lock, then checked again inside
 * it, so concurrent first reads create only one store.
 */
package app.prefs

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

class PreferenceDataStoreDelegate(private val name: String, private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?, private val produceMigrations: (Context) -> List<DataMigration<Preferences>>, private val scope: CoroutineScope) : ReadOnlyProperty<Context, DataStore<Preferences>> {
    @Volatile
    private var cachedStore: DataStore<Preferences>? = null
    private val lock: Any = Any()
    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> = cachedStore ?: synchronized(lock) {
        cachedStore ?: run {
            // The application context is used instead of thisRef, so an Activity used as the
            // receiver is not captured by the cached store's file lambda.
            val applicationContext = thisRef.applicationContext
            PreferenceDataStoreFactory.create(corruptionHandler = corruptionHandler, scope = scope, migrations = produceMigrations(applicationContext), produceFile = { applicationContext.preferencesFile(name) }).also { cachedStore = it }
        }
    }
}
