/*
 * Passes collection straight to the wrapped flow, and can return that flow with a one-element
 * buffer.
 */
package flowutil

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer

class FlowWrapper<T>(private val flow: Flow<T>):Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        return flow.collect(collector)
    }

    fun replayOne(): Flow<T> {
      return  flow.buffer(1)
    }
}
