package com.dorriren.preggie.util

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Shared flow that replays the latest value and drops the oldest one when full.
 */
internal class ReplayFlowImpl() : PushTokenStore {
    /**
     * Replay of 1 with DROP_OLDEST means tryEmit never fails and a new collector receives the
     * latest value.
     */
    private val flow = MutableSharedFlow<Any?>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * This list is read on each access, so it reflects the latest emitted value.
     */
    override val replayCache: List<Any?>
        get() = flow.replayCache

    override val subscriptionCount: StateFlow<Int>
        get() = flow.subscriptionCount

    override fun resetReplayCache() = flow.resetReplayCache()

    override suspend fun collect(collector: FlowCollector<Any?>): Nothing {
        flow.collect(collector)
    }

    override suspend fun emit(value: Any?) = flow.emit(value)

    override fun tryEmit(value: Any?) = flow.tryEmit(value)
}
