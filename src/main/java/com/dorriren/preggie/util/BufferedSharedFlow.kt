/*
 * Turns a channel into a hot shared flow. emit sends into the channel, the channel is read as a
 * flow and shared in the given scope, and collectors receive from that shared flow. Sharing runs
 * only while at least one collector is active, so values emitted with no collector wait in the
 * channel, up to its capacity.
 */
package com.dorriren.preggie.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

internal class BufferedSharedFlow(
    scope: CoroutineScope,
    replay: Int,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
    onUndeliveredElement: ((value: Any?) -> Unit)?
) : CompositeServiceContract {

    private val buffer = Channel<Any?>(
        capacity = capacity,
        onBufferOverflow = onBufferOverflow,
        onUndeliveredElement = onUndeliveredElement
    )

    /**
     * receiveAsFlow hands each value to a single reader, and shareIn fans it out to every
     * collector, keeping the last replay values for late ones.
     */
    private val sharedFlow = buffer.receiveAsFlow()
        .shareIn(scope, SharingStarted.WhileSubscribed(), replay)

    override val replayCache: List<Any?>
        get() = sharedFlow.replayCache

    init {
        // Shuts the channel down once the scope is cancelled
        scope.launch {
            try {
                awaitCancellation()
            } finally {
                buffer.close()
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        sharedFlow.collect(collector)
    }

    override suspend fun emit(value: Any?) {
        // Suspends while a SUSPEND-mode buffer is full, and fails once the scope's cancellation
        // has closed the channel.
        buffer.send(value)
    }
}
