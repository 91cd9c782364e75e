/*
 * Handler that swallows refresh errors: nothing is emitted and nothing is rethrown.
 */
package followrequests

import kotlinx.coroutines.flow.FlowCollector

class RefreshErrorHandler2 {
    operator suspend fun invoke(collector: FlowCollector<*>, e: Throwable) {
        // Errors are ignored.
    }
}
