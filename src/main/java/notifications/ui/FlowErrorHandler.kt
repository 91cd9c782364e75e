package notifications.ui

import kotlinx.coroutines.flow.FlowCollector

// Swallows the upstream error without emitting anything.
internal class FlowErrorHandler<T> : suspend (FlowCollector<T>, Throwable) -> Unit {
    /**
     * Nothing is emitted, so collection simply ends when the upstream fails.
     */
    override suspend fun invoke(collector: FlowCollector<T>, error: Throwable) {
    }
}
