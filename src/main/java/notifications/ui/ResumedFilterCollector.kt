/*
 * Passes only RESUMED events to the downstream collector and silently drops PAUSED and any other
 * values.
 */
package notifications.ui

import com.dorriren.preggie.domain.models.AppStateEventType
import kotlinx.coroutines.flow.FlowCollector

public class ResumedFilterCollector(private val downstream: FlowCollector<AppStateEventType>) : FlowCollector<AppStateEventType> {
    override suspend fun emit(value: AppStateEventType) {
        if (value.equals(AppStateEventType.RESUMED)) {
            downstream.emit(value)
        }
    }
}
