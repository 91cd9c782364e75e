/*
 * Every member forwards unchanged to the DataStore or Preferences extension of the same name, and
 * @JvmStatic lets Java call them on PrefsHelper directly. getValueSuspend has no @JvmStatic and,
 * being suspend, is a Kotlin call. removeAllAsync turns each element into its key paired with null
 * before passing the list on, so [keyA, keyB to 5] becomes [keyA to null, keyB to null]. An
 * element that is neither a key nor a pair whose first is a key fails the cast with
 * ClassCastException.
 */
package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow

/**
 * The preference store helpers of this package as static calls, in the form the repositories call
 * them (PrefsHelper.setValueAsync(store, key, value) and so on).
 */
object PrefsHelper {

    @JvmStatic
    fun dataOnce(store: DataStore<Preferences>): Single<Preferences> = store.dataOnce()

    /**
     * The default may be null, so the result may be too; getOrDefaultIfNotNull below takes a
     * non-null default and returns non-null.
     */
    @JvmStatic
    fun <T> getOrDefault(preferences: Preferences, prefKey: Preferences.Key<T>, defaultValue: T?): T? =
        preferences.getOrDefault(prefKey, defaultValue)

    @JvmStatic
    fun <T : Any> getOrDefaultIfNotNull(preferences: Preferences, prefKey: Preferences.Key<T>, default: T): T =
        preferences.getOrDefaultIfNotNull(prefKey, default)

    /**
     * Emits nullable values, while observeValueRx requires a non-null type and emits T.
     */
    @JvmStatic
    fun <T> observeValue(store: DataStore<Preferences>, prefKey: Preferences.Key<T>): Flow<T?> =
        store.observeValue(prefKey)

    @JvmStatic
    fun <T : Any> observeValueRx(store: DataStore<Preferences>, prefKey: Preferences.Key<T>): Flowable<T> =
        store.observeValueRx(prefKey)

    @JvmStatic
    fun <T : Any> getValueOrDefaultOnce(store: DataStore<Preferences>, prefKey: Preferences.Key<T>, default: T): Single<T> =
        store.getValueOrDefaultOnce(prefKey, default)

    suspend fun <T> getValueSuspend(store: DataStore<Preferences>, prefKey: Preferences.Key<T>): T? =
        store.getValueSuspend(prefKey)

    /**
     * Returns whatever the extension returns; setValueSingle gives a Single<Unit> to wait on
     * instead.
     */
    @JvmStatic
    fun <T : Any> setValueAsync(store: DataStore<Preferences>, prefKey: Preferences.Key<T>, value: T) =
        store.setValueAsync(prefKey, value)

    @JvmStatic
    fun <T : Any> setValueSingle(store: DataStore<Preferences>, prefKey: Preferences.Key<T>, value: T): Single<Unit> =
        store.setValueSingle(prefKey, value)

    @JvmStatic
    fun setAllAsync(store: DataStore<Preferences>, keysAndValues: List<Pair<Preferences.Key<*>, Any?>>) =
        store.setAllAsync(keysAndValues)

    @JvmStatic
    fun <T> removeValueAsync(store: DataStore<Preferences>, prefKey: Preferences.Key<T>) =
        store.removeValueAsync(prefKey)

    /**
     * Removes the keys of the list; its elements are keys, or key and value pairs as setAllAsync
     * takes them.
     */
    @JvmStatic
    fun removeAllAsync(store: DataStore<Preferences>, keys: List<*>) =
        store.removeAllAsync(keys.map { (if (it is Pair<*, *>) it.first else it) as Preferences.Key<*> to null })
}
