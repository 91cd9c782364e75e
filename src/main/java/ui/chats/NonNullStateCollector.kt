/*
 * Unwraps each Result with orNull, casts it to T and forwards it, skipping values that come out
 * null.
 */
package ui.chats

import com.dorriren.preggie.util.Result

import kotlinx.coroutines.flow.FlowCollector

internal class NonNullStateCollector<T : Any>(
    private val collector: FlowCollector<T>
) : FlowCollector<Result> {
    override suspend fun emit(value: Result) {
        @Suppress("UNCHECKED_CAST")
        val nonNullValue = value.orNull() as T? ?: return
        collector.emit(nonNullValue)
    }
}
