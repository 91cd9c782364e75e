/*
 * Exposes a PushTokenStore as a TokenRepository, passing replayCache and collect straight through
 * to the source.
 */
package com.dorriren.preggie.util

import kotlinx.coroutines.flow.FlowCollector

internal class ReplayFlowAdapter(private val source: PushTokenStore) : TokenRepository {
    override val replayCache: List<Any?>
        get() = source.replayCache

    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        source.collect(collector)
    }
}
