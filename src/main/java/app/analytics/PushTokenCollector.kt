/*
 * Forwards each push token only after awaiting the first token repository value and confirming the
 * user is authenticated; otherwise it throws IllegalStateException to the collecting flow.
 */
package app.analytics

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class PushTokenCollector(
    private val collector: FlowCollector<String>,
    private val manager: DeviceManager,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        manager.deviceProvider.tokenRepository().first()

        if (!manager.authDataSource.isAuthenticated()) {
            throw IllegalStateException()
        }

        collector.emit(value)
    }
}
