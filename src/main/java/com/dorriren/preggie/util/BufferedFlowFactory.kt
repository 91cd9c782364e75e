/*
 * Builds a channel-backed shared flow by handing every setting to BufferedSharedFlow; the defaults
 * give no replay, the default channel buffer and suspending sends.
 */
package com.dorriren.preggie.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

fun createBufferedFlow(
    scope: CoroutineScope,
    replay: Int = 0,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    onUndeliveredElement: ((value: Any?) -> Unit)? = null
): CompositeServiceContract {
    return BufferedSharedFlow(scope, replay, capacity, onBufferOverflow, onUndeliveredElement)
}
