/*
 * Wraps a source flow of app state events so that its collectors receive only STARTED events,
 * filtered through StartedStateCollector.
 */
package app.analytics

import com.dorriren.preggie.domain.models.AppStateEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class StartedStateFilter(
    private val source: Flow<AppStateEventType>,
) : Flow<AppStateEventType> {
    override suspend fun collect(collector: FlowCollector<AppStateEventType>) {
        source.collect(StartedStateCollector(collector))
    }
}
