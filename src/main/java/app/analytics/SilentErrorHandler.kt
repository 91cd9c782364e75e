/*
 * Generic error handler for any collector type that swallows the error without emitting.
 */
package app.analytics

import kotlinx.coroutines.flow.FlowCollector

private class SilentErrorHandler {
    suspend operator fun <T> invoke(
        collector: FlowCollector<T>,
        error: Throwable,
    ) {
        // intentionally empty
    }
}
