package app.invite2

import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handler that ignores any error of the upstream flow.
 */
internal class ErrorSuppressor : suspend (FlowCollector<Result<String>>, Throwable) -> Unit {
    /**
     * Returning without emitting ends the flow quietly, so collectors see normal completion and no
     * fallback value follows an upstream failure.
     */
    override suspend fun invoke(
        collector: FlowCollector<Result<String>>,
        cause: Throwable
    ) = Unit
}
