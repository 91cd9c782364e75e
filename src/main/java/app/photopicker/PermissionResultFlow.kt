/*
 * Flow that maps a flow of permission-result maps to booleans by collecting the source through a
 * PermissionResultCollector.
 */
package app.photopicker

import com.dorriren.preggie.domain.models.PermissionRequestResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PermissionResultFlow(
    private val source: Flow<Map<String, PermissionRequestResult>>,
    private val viewModel: InLinePickerViewModel,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing runs until collect is called, and each call collects the source anew.
        source.collect(PermissionResultCollector(collector, viewModel))
    }
}
