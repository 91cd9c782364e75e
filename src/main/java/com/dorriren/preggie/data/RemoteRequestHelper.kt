package com.dorriren.preggie.data

import com.dorriren.preggie.util.Result
import app.analytics.CurrentDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemoteRequestHelper {
    // Emits Unit for every device emitted by the wrapped flow
    class ForwardingFlow(private val flow: Flow<CurrentDevice>) : Flow<Unit> {
        /**
         * Each upstream device becomes one Unit, so subscribers learn only that a change happened,
         * not which device.
         */
        override suspend fun collect(collector: FlowCollector<Unit>) {
            flow.collect { collector.emit(Unit) }
        }
    }
    // Emits the error result; the caught throwable itself is not passed on
    class ErrorEmitter constructor() {

        /**
         * The error parameter is ignored, so every failure maps to the same generic error result.
         */
        suspend operator fun invoke(collector: FlowCollector<Result<*>>, error: Throwable) {
            collector.emit(Result.error())
        }
    }
}
