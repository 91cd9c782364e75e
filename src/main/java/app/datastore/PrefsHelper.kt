/*
 * Wraps a Preferences DataStore in extension functions that read and write values as coroutine
 * Flows, Rx Singles and Flowables, blocking calls, or fire-and-forget launches. Every read goes
 * through safeDataFlow. It answers a corrupted store by rewriting it as empty preferences and
 * answers an IOException by emitting empty preferences, so readers see absent keys instead of an
 * error. Every write goes through editPreferences, which logs exceptions and reports them to
 * Crashlytics instead of rethrowing them. On corruption it retries the edit on cleared
 * preferences. The Async variants each build a fresh IO scope, while the InScope variants launch
 * into a scope the caller owns.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import java.io.IOException
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.asObservable

// A corrupted store is replaced by empty preferences; one that fails to read shows as empty.
private class CorruptionFallback {
    /**
     * Ignores the throwable and returns empty preferences for any input.
     */
    fun onCorruption(e: Throwable): Preferences = emptyPreferences()
}
/**
 * Both instances behave the same: this one supplies the value written back over a corrupted store,
 * and the next supplies the value emitted after a read error.
 */
private val resetOnCorruption = CorruptionFallback()
private val identityCorruption = CorruptionFallback()

/**
 * take(1) ends the flow after the first snapshot, so the Single completes with it; errors other
 * than corruption or IO reach the Single as onError.
 */
fun DataStore<Preferences>.dataOnce() = safeDataFlow()
    .take(1)
    .asObservable()
    .firstOrError()

@Suppress("UNCHECKED_CAST")
fun DataStore<Preferences>.safeDataFlow() = data
    .catch { exception ->
        when (exception) {
            is CorruptionException -> {
                // catch runs only after the upstream has failed, so this flow completes after its
                // single recovery emission and later store changes are no longer delivered.
                AppLogger.logInfoWithTag("DataStore", "Corruption in preferences, recreating store: $exception")
                // updateData persists the empty preferences over the corrupted content, and the
                // stored result is what gets emitted.
                emit(this@safeDataFlow.updateData {
                    resetOnCorruption.onCorruption(exception)
                })
            }
            is IOException -> {
                AppLogger.logInfoWithTag("DataStore", "Error reading preferences: $exception")
                // The file is left untouched here; collectors just get one empty snapshot in which
                // every key reads as absent.
                emit(identityCorruption.onCorruption(exception))
            }
            else -> throw exception
        }
    } as Flow<Preferences>

fun <T : Any> DataStore<Preferences>.getValueOnce(
    prefKey: Preferences.Key<T>
): Single<T> {
    // firstOrError takes the first emission, so this yields the current value once; an absent key
    // gives a null that Rx refuses, so the Single errors (getValueOrDefaultOnce takes a default).
    return (observeValue(prefKey) as Flow<Any>).asObservable().firstOrError() as Single<T>
}

/**
 * flowOn moves the DataStore collection upstream onto the IO dispatcher. Each snapshot maps to the
 * key's value, or null when the key is absent, and a new value arrives on every store change.
 */
fun <T> DataStore<Preferences>.observeValue(prefKey: Preferences.Key<T>): Flow<T?> =
    safeDataFlow().flowOn(Dispatchers.IO).map { preferences ->
        preferences.getOrDefault(prefKey, null)
    }

/**
 * Same mapping as observeValue, exposed as an Rx Flowable through unchecked casts.
 */
fun <T : Any> DataStore<Preferences>.observeValueRx(prefKey: Preferences.Key<T>): Flowable<T> =
    safeDataFlow().flowOn(Dispatchers.IO).map { preferences ->
        preferences.getOrDefault(prefKey, null)
    }.let { it as Flow<Any> }.asFlowable() as Flowable<T>


/**
 * The default covers both an absent key and a failed lookup. For example, with the key missing and
 * default 0, the Single emits 0.
 */
fun <T : Any> DataStore<Preferences>.getValueOrDefaultOnce(prefKey: Preferences.Key<T>, default: T) =
    safeDataFlow()
        .take(1)
        .flowOn(Dispatchers.IO)
        .map { preferences ->
            preferences.getOrDefaultIfNotNull(prefKey, default)
        }
        .asObservable()
        .firstOrError()

/**
 * A missing key returns null from the lookup, not defaultValue; defaultValue comes back only when
 * the lookup itself throws.
 */
fun <T> Preferences.getOrDefault(prefKey: Preferences.Key<T>, defaultValue: T?): T? {
    return try {
        this[prefKey]
    } catch (e: Throwable) {
        defaultValue
    }
}
/**
 * Unlike getOrDefault, this also substitutes the default when the key is absent, so the result is
 * non-null.
 */
fun <T : Any> Preferences.getOrDefaultIfNotNull(prefKey: Preferences.Key<T>, default: T): T {
    return try {
        this[prefKey] ?: default
    } catch (e: Throwable) {
        default
    }
}

/**
 * runBlocking holds the calling thread until the first snapshot is read. Any Throwable, including
 * one safeDataFlow rethrows, becomes null, so absence and failure both give null.
 */
fun <T> DataStore<Preferences>.getValueBlocking(
    prefKey: Preferences.Key<T>
): T? {
    return try {
        runBlocking {
            safeDataFlow().first()[prefKey]
        }
    } catch (e: Throwable) {
        null
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun <T : Any> DataStore<Preferences>.getValueBlockingOrDefault(
    prefKey: Preferences.Key<T>,
    defaultValue: T
): T? {
    // The elvis turns any null from getValueBlocking into defaultValue, so the caller gets the
    // stored value or defaultValue.
    return try {
        getValueBlocking(prefKey)
    } catch (e: Throwable) {
        null
    } ?: defaultValue
}

/**
 * Suspends until the first snapshot. Unlike getValueBlocking, errors that safeDataFlow rethrows
 * propagate to the caller.
 */
suspend fun <T> DataStore<Preferences>.getValueSuspend(
    prefKey: Preferences.Key<T>,
): T? {
    return safeDataFlow().first()[prefKey]
}

fun <T> DataStore<Preferences>.removeValueAsync(prefKey: Preferences.Key<T>) {
    // Each call makes its own scope and never returns it, so the launched removal cannot be
    // cancelled by the caller and runs until it finishes or fails.
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    removeValueInScope(
        prefKey,
        scope
    )
}

fun <T> DataStore<Preferences>.removeValueInScope(
    prefKey: Preferences.Key<T>,
    coroutineScope: CoroutineScope
) {
    // The flow wrapper lets launchIn start the edit in the given scope. The catch below sees only
    // what escapes editPreferences, which already handles exceptions thrown by the edit.
    flow {
        editPreferences { mutablePreferences ->
            mutablePreferences.remove(prefKey)
        }
        emit(Unit)
    }.catch { e ->
        AppLogger.logMessage("datastore removing ${prefKey.name} error: $e")
        FirebaseCrashlytics.getInstance().log("datastore removing ${prefKey.name} error: $e")
        FirebaseCrashlytics.getInstance().recordException(e)
    }.launchIn(coroutineScope)
}

/**
 * Only the keys of the pairs are used; the values are ignored.
 */
fun DataStore<Preferences>.removeAllAsync(keysAndValues: List<Pair<Preferences.Key<*>, Any?>>) {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    removeAllInScope(
        keysAndValues,
        scope
    )
}

fun DataStore<Preferences>.removeAllInScope(
    keysAndValues: List<Pair<Preferences.Key<*>, Any?>>,
    coroutineScope: CoroutineScope
) {
    // All keys are removed inside one edit, so they are committed together.
    flow {
        editPreferences { mutablePreferences ->
            (keysAndValues).map {
                val key = it.first as Preferences.Key<Any>
                mutablePreferences.remove(key)
            }
        }
        emit(Unit)
    }.catch { e ->
        AppLogger.logMessage("datastore removing ${keysAndValues} error: $e")
        FirebaseCrashlytics.getInstance().log("datastore removing ${keysAndValues} error: $e")
        FirebaseCrashlytics.getInstance().recordException(e)
    }.launchIn(coroutineScope)
}

/**
 * editPreferences catches exceptions from the edit, so this Single emits Unit even when the
 * removal failed and was only logged.
 */
fun <T> DataStore<Preferences>.removeValueSingle(
    prefKey: Preferences.Key<T>
): Single<Unit> {
    return flow {
        editPreferences { mutablePreferences ->
            mutablePreferences.remove(prefKey)
        }
        emit(Unit)
    }
        .asObservable()
        .firstOrError()
}

/**
 * The function runs inside DataStore's edit transaction and takes effect only if it returns
 * normally.
 */
suspend fun DataStore<Preferences>.editPreferences(function: (MutablePreferences) -> Unit) {
    try {
        edit {
           function.invoke(it)
        }
    } catch (e: Exception) {
        AppLogger.logInfoWithTag("DataStore", "Error writing to preferences $e")
        // runCatching discards any failure of the retry. The original exception is still recorded
        // below, even when the retry succeeds.
        runCatching {
            // On corruption the edit is retried on cleared preferences, so the rewritten store
            // holds only this edit's changes. For example, setting k to 5 on a corrupted store
            // leaves just k=5.
            if (e is CorruptionException) {
                this.edit {
                    it.clear()
                    function.invoke(it)
                }
            }
        }
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

fun <T : Any> DataStore<Preferences>.setValueAsync(
    prefKey: Preferences.Key<T>,
    value: T
) {
    // A fresh scope per call, as in removeValueAsync, so the write is detached from any caller
    // lifecycle.
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    setValueInScope(
        prefKey,
        value,
        scope,
    )
}

fun <T : Any> DataStore<Preferences>.setValueInScope(
    prefKey: Preferences.Key<T>,
    value: T,
    coroutineScope: CoroutineScope
) {
    flow {
        editPreferences {
            // Each branch casts the key to the type its setter needs; for example, value 3 is an
            // Int and is written through a Key<Int>.
            when (value) {
                is Double -> {
                    it[prefKey as Preferences.Key<Double>] = value as Double
                }

                is Long -> {
                    it[prefKey as Preferences.Key<Long>] = value as Long
                }

                is String -> {
                    it[prefKey as Preferences.Key<String>] = value as String
                }

                is Int -> {
                    it[prefKey as Preferences.Key<Int>] = value as Int
                }

                is Boolean -> {
                    it[prefKey as Preferences.Key<Boolean>] = value as Boolean
                }

                is Float -> {
                    it[prefKey as Preferences.Key<Float>] = value as Float
                }

                is Set<*> -> {
                    // Any Set is written as Set<String> without checking its elements.
                    it[prefKey as Preferences.Key<Set<String>>] = value as Set<String>
                }
                else -> return@editPreferences
            }
            return@editPreferences
        }
        emit(Unit)
    }.catch { e ->
        AppLogger.logMessage("datastore setting ${prefKey.name} error: $e")
        FirebaseCrashlytics.getInstance().log("datastore setting ${prefKey.name} error: $e")
        FirebaseCrashlytics.getInstance().recordException(e)
    }.launchIn(coroutineScope)
}

fun DataStore<Preferences>.setAllAsync(keysAndValues: List<Pair<Preferences.Key<*>, Any?>>) {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    setAllInScope(
        keysAndValues,
        scope
    )
}

fun DataStore<Preferences>.setAllInScope(
    keysAndValues: List<Pair<Preferences.Key<*>, Any?>>,
    coroutineScope: CoroutineScope
) {
    // All pairs are applied in one edit and committed together.
    flow {
        editPreferences {mutablePrefs ->
            keysAndValues.forEach { pair ->
                val value = pair.second
                val key = pair.first
                // A null value or an unsupported type skips only that pair. For example, [(a, 1),
                // (b, null), (c, "x")] writes a and c and leaves b untouched.
                when (value) {
                    is Double -> {
                        mutablePrefs[key as Preferences.Key<Double>] = value
                    }
                    is Long -> {
                        mutablePrefs[key as Preferences.Key<Long>] = value
                    }
                    is String -> {
                        mutablePrefs[key as Preferences.Key<String>] = value
                    }
                    is Int -> {
                        mutablePrefs[key as Preferences.Key<Int>] = value
                    }
                    is Boolean -> {
                        mutablePrefs[key as Preferences.Key<Boolean>] = value
                    }
                    is Float -> {
                        mutablePrefs[key as Preferences.Key<Float>] = value
                    }
                    is Set<*> -> {
                        mutablePrefs[key as Preferences.Key<Set<String>>] = value as Set<String>
                    }
                    else -> return@forEach
                }
            }
            return@editPreferences
        }
        emit(Unit)
    }.catch { e ->
        AppLogger.logMessage("datastore setting ${keysAndValues} error: $e")
        FirebaseCrashlytics.getInstance().log("datastore setting ${keysAndValues} error: $e")
        FirebaseCrashlytics.getInstance().recordException(e)
    }.launchIn(coroutineScope)
}

/**
 * The key and the value share T, so they are set directly without type dispatch. The Single emits
 * Unit after editPreferences returns.
 */
fun <T : Any> DataStore<Preferences>.setValueSingle(
    prefKey: Preferences.Key<T>,
    value: T,
): Single<Unit> {
    return flow {
       editPreferences {
           it[prefKey] = value
        }

        emit(Unit)
    }
        .asObservable()
        .firstOrError()
}

fun DataStore<Preferences>.setAllSingle(
    keysAndValues: List<Pair<Preferences.Key<*>, Any?>>,
): Single<Unit> {
    // Unlike setAllInScope, nothing is filtered: each pair is handed to the setter as given, all
    // within one edit.
    return flow {
        editPreferences { preferences ->
            keysAndValues.map {
                @Suppress("UNCHECKED_CAST")
                val prefKey = it.first as Preferences.Key<Any?>
                preferences[prefKey] = it.second
            }
        }
        emit(Unit)
    }
        .asObservable()
        .firstOrError()
}
