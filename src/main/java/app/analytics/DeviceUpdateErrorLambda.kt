/*
 * Holds a suspending handler that takes a flow collector and a throwable and does nothing with
 * them.
 */
package app.analytics

import kotlinx.coroutines.flow.FlowCollector

class DeviceUpdateErrorLambda {
    suspend fun invoke(collector: FlowCollector<*>, error: Throwable) {
        // errors are ignored
    }
}
