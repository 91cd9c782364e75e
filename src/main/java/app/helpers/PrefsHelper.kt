/*
 * Thin wrappers over the app.datastore extensions of a Preferences DataStore, one access style
 * each: an RxJava Single for writing, a blocking read, and a Flow for following a key.
 */
package app.helpers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.datastore.getValueBlocking
import app.datastore.observeValue
import app.datastore.setValueSingle
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow

/**
 * One-value reads and writes of a preferences store.
 */
object PrefsHelper {
    /**
     * Writes the value; the Single succeeds once it is stored.
     */
    fun <T : Any> put(store: DataStore<Preferences>, key: Preferences.Key<T>, value: T): Single<Unit> =
        store.setValueSingle(key, value)

    /**
     * Reads the value, blocking until the store has loaded; null when absent.
     */
    fun <T> get(store: DataStore<Preferences>, key: Preferences.Key<T>): T? = store.getValueBlocking(key)

    /**
     * Unlike get, this does not block; the nullable element type lets a missing key come through
     * as null.
     */
    fun <T> observe(store: DataStore<Preferences>, key: Preferences.Key<T>): Flow<T?> = store.observeValue(key)
}
