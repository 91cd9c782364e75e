/*
 * Writes one boolean flag to a preferences DataStore asynchronously through PrefsHelper whenever
 * setFlag is called, and nothing here reads it back.
 */
package com.dorriren.preggie.data.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.datastore.PrefsHelper
import app.feed3.FlagListener

internal class FeedViewedPreferences(private val dataStore: DataStore<Preferences>) : FlagListener {

    override fun setFlag(value: Boolean) {
        PrefsHelper.setValueAsync(dataStore, feedNotViewedKey, value)
    }

    companion object {
        /**
         * The stored value is exactly what setFlag receives; nothing inverts it.
         */
        private val feedNotViewedKey =
            booleanPreferencesKey("PREF_KEY_FEED_NOT_VIEWED_AFTER_REGISTRATION")
    }

}
