package com.dorriren.preggie.data

import androidx.datastore.preferences.core.Preferences
import app.di2.PrefKeys
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to a single business flag, emitted once for every snapshot.
 */
class BusinessFlagFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits the stored business flag value, treating a missing key as false
        val isBusiness = value[PrefKeys.PREF_KEY_CURRENT_USER_IS_BUSINESS] ?: false
        collector.emit(isBusiness)
    }
}
