/*
 * Reports from a DataStore boolean whether this is the first registration, defaulting to true, and
 * clear() switches it off. The in-memory cache that clear() sets short-circuits later reads, so
 * they see false without waiting for the asynchronous write.
 */
package com.dorriren.preggie.data.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import io.reactivex.rxjava3.core.Single
import app.datastore.PrefsHelper
import app.datastore.toSingle
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import app.feed3.ResourceCleaner

internal class FirstRegistrationPreferences(private val dataStore: DataStore<Preferences>) :
    ResourceCleaner {

    /**
     * This stays null until clear() runs, so reads before then go to the DataStore.
     */
    private var cachedValue: Boolean? = null
    override fun getFirstRegistration(): Single<Boolean> {
        val cached = cachedValue
        val flow =
            if (cached == null) PrefsHelper.observeValue(dataStore, firstRegistrationKey)
            else flow { emit(cached) }

        // A missing key maps to true, and so does any read error, so the Single only ever yields a
        // value.
        return flow
            .map { it ?: true }
            .catch { emit(true) }
            .toSingle()
    }

    override fun clear() {
        cachedValue = false
        PrefsHelper.setValueAsync(dataStore, firstRegistrationKey, false)
    }

    companion object {
        private val firstRegistrationKey = booleanPreferencesKey("PREF_KEY_IS_FIRST_REG")
    }

}
