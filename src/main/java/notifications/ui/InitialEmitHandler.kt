package notifications.ui

import kotlinx.coroutines.flow.FlowCollector

// Falls back to a count of zero when the upstream fails.
internal class InitialEmitHandler : suspend (FlowCollector<Int>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Int>, error: Throwable) {
        // Emits zero in place of the error, so collectors still get a count.
        collector.emit(0)
    }
}
