package com.dorriren.preggie.data

import kotlinx.coroutines.flow.FlowCollector

/** Reports a failed sticker cache update as `false`. */
internal class StickerCacheErrorHandler : suspend (FlowCollector<Boolean>, Throwable) -> Unit {

    /**
     * The error is dropped; collectors only learn that the update failed, not why.
     */
    override suspend fun invoke(collector: FlowCollector<Boolean>, error: Throwable) {
        collector.emit(false)
    }
}
