/*
 * Bridges a Preferences DataStore to blocking reads, an RxJava Single and fire-and-forget writes.
 * Each write wraps the suspending editPreferences in a cold flow that emits once, after the edit.
 * saveAll turns that flow into a Single. putAll and removeKeys launch it on a new IO scope that
 * nothing keeps or cancels, and send failures only to the log.
 */
package storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.datastore.editPreferences
import app.datastore.getValueBlocking
import com.dorriren.preggie.data.AppLogger
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.rx3.asObservable

/**
 * Reads one value, blocking until the store has loaded; null when absent or unreadable.
 */
operator fun <T> DataStore<Preferences>.get(key: Preferences.Key<T>): T? = getValueBlocking(key)

/**
 * Writes all pairs in one edit (a null value removes its key); the Single succeeds once stored.
 */
fun DataStore<Preferences>.saveAll(pairs: List<Preferences.Pair<*>>): Single<Unit> =
    flow {
        // Runs once per subscription, since asObservable is cold: subscribing twice to the
        // returned Single edits twice, and never subscribing writes nothing.
        editPreferences { it.putAll(*pairs.toTypedArray()) }
        emit(Unit)
    }.asObservable().firstOrError()

/**
 * Writes all pairs in one edit in the background; a failure is only logged.
 */
fun DataStore<Preferences>.putAll(pairs: List<Preferences.Pair<*>>) {
    flow {
        editPreferences { it.putAll(*pairs.toTypedArray()) }
        emit(Unit)
    }.catch { e ->
        AppLogger.logMessage("datastore setting $pairs error: $e")
    }.launchIn(CoroutineScope(Dispatchers.IO + SupervisorJob()))
}

/**
 * Removes the keys in one edit in the background; a failure is only logged.
 */
fun DataStore<Preferences>.removeKeys(keys: List<Preferences.Key<*>>) {
    // An empty keys list still runs one edit, which removes nothing.
    flow {
        editPreferences { prefs -> keys.forEach { prefs.remove(it) } }
        emit(Unit)
    }.catch { e ->
        AppLogger.logMessage("datastore removing $keys error: $e")
    }.launchIn(CoroutineScope(Dispatchers.IO + SupervisorJob()))
}
