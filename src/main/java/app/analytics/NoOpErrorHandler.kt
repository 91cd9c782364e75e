/*
 * Error handler for CurrentDevice collectors that ignores the error and emits nothing.
 */
package app.analytics

import kotlinx.coroutines.flow.FlowCollector

private class NoOpErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<CurrentDevice>,
        error: Throwable,
    ) {
        // intentionally empty
    }
}
