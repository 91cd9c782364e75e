/*
 * Wraps the flow from createBufferedFlow so that one object both emits and collects events. emit
 * forwards values unchanged, while replayCache and collect cast the untyped values back to T,
 * hence the suppressed unchecked casts.
 */
package com.dorriren.preggie.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

/**
 * A shared flow of one-off events that is also its own sender: emit queues the event until a
 * collector takes it.
 */
interface EventFlow<T> : SharedFlow<T>, FlowCollector<T>

/**
 * Events go through the buffered channel of createBufferedFlow, so one emitted while nobody
 * collects waits for the next collector.
 */
@Suppress("UNCHECKED_CAST")
fun <T> eventFlow(scope: CoroutineScope): EventFlow<T> {
    val flow = createBufferedFlow(scope)
    return object : EventFlow<T> {
        override val replayCache: List<T>
            get() = flow.replayCache as List<T>

        // collect never returns normally, as with any SharedFlow, so the Nothing return type needs
        // no return.
        override suspend fun collect(collector: FlowCollector<T>): Nothing {
            flow.collect(collector as FlowCollector<Any?>)
        }

        override suspend fun emit(value: T) {
            flow.emit(value)
        }
    }
}
