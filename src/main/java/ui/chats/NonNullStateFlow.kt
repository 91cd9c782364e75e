/*
 * Flow of T built from a Result source, emitting only the non-null unwrapped values through
 * NonNullStateCollector.
 */
package ui.chats

import com.dorriren.preggie.util.Result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonNullStateFlow<T : Any>(
    private val source: Flow<Result>
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(NonNullStateCollector(collector))
    }
}
