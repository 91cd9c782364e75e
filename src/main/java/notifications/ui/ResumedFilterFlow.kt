/*
 * Wraps an upstream event flow so that its collectors see only RESUMED events; each collect
 * creates its own ResumedFilterCollector, with no shared state.
 */
package notifications.ui

import com.dorriren.preggie.domain.models.AppStateEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ResumedFilterFlow(private val upstream: Flow<AppStateEventType>) : Flow<AppStateEventType> {
    override suspend fun collect(collector: FlowCollector<AppStateEventType>) {
        upstream.collect(ResumedFilterCollector(collector))
    }
}
