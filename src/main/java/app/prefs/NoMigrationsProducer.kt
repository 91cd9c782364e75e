/*
 * Supplies the empty migration list that preferencesDataStore uses by default.
 */
package app.prefs

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

internal object NoMigrationsProducer {
    fun produce(context: Context): List<DataMigration<Preferences>> = emptyList()
}
