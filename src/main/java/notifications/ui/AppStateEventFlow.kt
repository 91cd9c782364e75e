/*
 * Exposes a cold flow of app state events: collecting it collects the upstream Result flow and
 * maps each value through EventTypeMapCollector, so nothing runs until collect is called.
 */
package notifications.ui

import com.dorriren.preggie.domain.models.AppStateEventType
import com.dorriren.preggie.ui.base.MainTab
import com.dorriren.preggie.util.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class AppStateEventFlow(private val upstream: Flow<Result>) : Flow<AppStateEventType> {
    override suspend fun collect(collector: FlowCollector<AppStateEventType>) {
        upstream.collect(EventTypeMapCollector(collector))
    }
}
