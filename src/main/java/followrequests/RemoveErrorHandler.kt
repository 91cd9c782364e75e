/*
 * Handler that swallows remove errors: nothing is emitted and nothing is rethrown.
 */
package followrequests

import kotlinx.coroutines.flow.FlowCollector

class RemoveErrorHandler {
    operator suspend fun invoke(collector: FlowCollector<*>, e: Throwable) {
        // Errors are ignored.
    }
}
