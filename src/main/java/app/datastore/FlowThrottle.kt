/*
 * Leading-edge throttle on wall-clock time; the first value always passes.
 */
package app.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Passes a value on only when at least windowMillis have passed since the last value passed on;
 * values in between are dropped.
 */
fun <T> Flow<T>.throttle(windowMillis: Long): Flow<T> = flow {
    var lastEmitted = 0L
    collect { value ->
        val now = System.currentTimeMillis()
        // lastEmitted lives inside the flow block, so each collector starts fresh. Example with a
        // 1000 ms window: values at t, t+400 and t+1000 let the first and third through.
        if (lastEmitted == 0L || now - lastEmitted >= windowMillis) {
            lastEmitted = now
            emit(value)
        }
    }
}
