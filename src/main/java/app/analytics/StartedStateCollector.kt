/*
 * Passes only STARTED app state events to the downstream collector and drops every other event
 * type.
 */
package app.analytics

import com.dorriren.preggie.domain.models.AppStateEventType
import kotlinx.coroutines.flow.FlowCollector

internal class StartedStateCollector(
    private val downstream: FlowCollector<AppStateEventType>,
) : FlowCollector<AppStateEventType> {
    override suspend fun emit(value: AppStateEventType) {
        if (value == AppStateEventType.STARTED) {
            downstream.emit(value)
        }
    }
}
