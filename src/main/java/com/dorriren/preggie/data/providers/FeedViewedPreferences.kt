package com.dorriren.preggie.data.providers

import G.i_2
import K.f_2
import K.h_2
import app.datastore.PrefsHelper
import app.feed3.FlagListener

internal class FeedViewedPreferences(private val dataStore: i_2<f_2>) : FlagListener {

    /**
     * Written asynchronously, so an immediate read may still see the previous value.
     */
    override fun setFlag(value: Boolean) {
        PrefsHelper.setValueAsync(dataStore, feedNotViewedKey, value)
    }

    companion object {
        private val feedNotViewedKey =
            h_2.a("PREF_KEY_FEED_NOT_VIEWED_AFTER_REGISTRATION")
    }

}
