package app.analytics

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * For each push token:
 *
 * 1) Awaits the token repository.
 * 2) Throws if the user is not authenticated.
 * 3) Emits the token downstream.
 */
private class PushTokenFlow(
    private val source: Flow<String>,
    private val manager: DeviceManager,
) {
    /**
     * Each token is checked by PushTokenCollector; an unauthenticated user ends collection with an
     * exception.
     */
    suspend operator fun invoke(collector: FlowCollector<String>) {
        source.collect(PushTokenCollector(collector, manager))
    }
}
