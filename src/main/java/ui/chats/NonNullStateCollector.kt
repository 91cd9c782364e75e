package ui.chats

import com.dorriren.preggie.util.Result

import kotlinx.coroutines.flow.FlowCollector

internal class NonNullStateCollector<T : Any>(
    private val collector: FlowCollector<T>
) : FlowCollector<Result<T>> {
    override suspend fun emit(value: Result<T>) {
        // Values whose orNull() is null are skipped, so downstream only ever sees non-null T.
        val nonNullValue = value.orNull() ?: return
        collector.emit(nonNullValue)
    }
}
