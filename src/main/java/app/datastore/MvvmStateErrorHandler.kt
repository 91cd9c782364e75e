/*
 * Prints a flow error's stack trace, then debug-logs its text together with the collector.
 */
package app.datastore

import com.dorriren.preggie.data.AppLogger
import kotlinx.coroutines.flow.FlowCollector

class MvvmStateErrorHandler {
    suspend operator fun invoke(flowCollector: FlowCollector<*>, throwable: Throwable) {
        throwable.printStackTrace()
        AppLogger.logDebug(flowCollector, throwable.toString())
    }
}
