/*
 * Maps each Result to RESUMED when it holds MainTab.NOTIFICATIONS, and to PAUSED otherwise, then
 * emits it downstream.
 */
package notifications.ui

import com.dorriren.preggie.domain.models.AppStateEventType
import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.util.Result
import kotlinx.coroutines.flow.FlowCollector

public class EventTypeMapCollector(private val downstream: FlowCollector<AppStateEventType>) : FlowCollector<Result> {
    override suspend fun emit(value: Result) {
        // Because && short-circuits, orThrow is read only when isPresent is true; an absent value
        // or any other tab gives PAUSED.
        val resultType = if (value.isPresent && value.orThrow == MainTab.NOTIFICATIONS) {
            AppStateEventType.RESUMED
        } else {
            AppStateEventType.PAUSED
        }
        downstream.emit(resultType)
    }
}
