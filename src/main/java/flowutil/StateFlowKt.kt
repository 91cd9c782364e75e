/*
 * Wraps a flow so that each collection first emits a freshly computed initial value.
 */
package flowutil

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart

fun <T> Flow<T>.toStateFlow(initialValue: () -> T) : FlowWrapper<T> {
    return FlowWrapper(this@toStateFlow.onStart {
        emit( initialValue.invoke())
    })

}
