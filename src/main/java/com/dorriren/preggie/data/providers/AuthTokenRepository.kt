/*
 * Keeps the access and refresh tokens in volatile fields, loaded from the DataStore when the
 * object is built, so readers get them without touching disk. setTokens updates both fields under
 * the lock on the main thread, then saves both keys on the IO scheduler, logs any failure to
 * AppLogger and Crashlytics, and emits true on success. setAuthToken replaces only the access
 * token. clearTokens nulls both fields and removes both keys.
 */
package com.dorriren.preggie.data.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.AppLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.di2.PrefKeys
import repository.AuthTokenProvider
import contracts.TokenStorage
import storage.putAll
import storage.get
import storage.removeKeys
import storage.saveAll

class AuthTokenRepository(private val tokenDataStore: DataStore<Preferences>) : AuthTokenProvider, TokenStorage {

    @Volatile // Visibility across threads
    private var authToken: String? = tokenDataStore[PrefKeys.PREF_KEY_AUTH_TOKEN]

    @Volatile
    private var refreshToken: String? = tokenDataStore[PrefKeys.PREF_KEY_REFRESH_TOKEN]

    private val lock = Any() // Synchronization lock to ensure safe saving

    override fun getRefreshToken(): String? {
        return refreshToken
    }

    override fun getAuthToken(): String? {
        return authToken
    }

    /**
     * Memory is updated before the disk write starts, so getAuthToken already returns the new
     * value even when the save then fails and the Single ends in an error instead of true.
     */
    override fun setTokens(authToken: String, refreshToken: String): Single<Boolean> {
        return Single
            .fromCallable {
                // Synchronized saving to ensure thread safety
                synchronized(lock) {
                    this.authToken = authToken
                    this.refreshToken = refreshToken
                }
                // This value is only a trigger for flatMap; the emitted result comes from the
                // final map.
                true
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io()) // Background thread for disk writes
            .flatMap {
                // Save to data store using write helper for multiple preferences
                tokenDataStore.saveAll(
                    listOf(
                        PrefKeys.PREF_KEY_AUTH_TOKEN to authToken,
                        PrefKeys.PREF_KEY_REFRESH_TOKEN to refreshToken
                    )
                )
            }
            .doOnError { error ->
                val errorMessage = "setTokens error: $error"
                // The error is logged to both sinks and still passed on to the subscriber.
                AppLogger.logMessage(errorMessage)
                FirebaseCrashlytics.getInstance().log(errorMessage)
            }
            .map { true } // Transform Unit into Boolean
    }

    /**
     * Replaces only the access token, in memory and in the store.
     */
    override fun setAuthToken(authToken: String) {
        synchronized(lock) {
            this.authToken = authToken
        }
        // The store write runs outside the lock, after the in-memory value is already visible.
        tokenDataStore.putAll(listOf(PrefKeys.PREF_KEY_AUTH_TOKEN to authToken))
    }

    override fun clearTokens() {
        authToken = null
        refreshToken = null
        // Clear preferences using delete helper for multiple preferences
        tokenDataStore.removeKeys(
            listOf(
                PrefKeys.PREF_KEY_AUTH_TOKEN,
                PrefKeys.PREF_KEY_REFRESH_TOKEN
            )
        )
    }
}
