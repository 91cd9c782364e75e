/*
 * Logs a fixed debug line under the STICKERS tag when a sticker cache update fails; nothing is
 * emitted.
 */
package com.dorriren.preggie.data

import kotlinx.coroutines.flow.FlowCollector

/** Logs a failed sticker cache update. */
internal class StickerCacheLogHandler : suspend (FlowCollector<Boolean>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Boolean>, error: Throwable) {
        AppLogger.logDebugWithTag("STICKERS", "updateStickersCache succeed = false")
    }
}
