/*
 * Turns each map of permission results into a single granted flag for the downstream collector,
 * logging the two media permission entries it looks up.
 */
package app.photopicker

import android.Manifest
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.PermissionRequestResult
import kotlinx.coroutines.flow.FlowCollector

class PermissionResultCollector(
    private val downstream: FlowCollector<Boolean>,
    private val viewModel: InLinePickerViewModel,
) : FlowCollector<Map<String, PermissionRequestResult>> {
    /**
     * An empty map emits false, since any finds no granted entry.
     */
    override suspend fun emit(value: Map<String, PermissionRequestResult>) {
        // A lookup gives null when that permission is absent from the map, and the log then prints
        // null.
        val visual   = value[Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED]
        val fullRead = value[Manifest.permission.READ_MEDIA_IMAGES]
        AppLogger.logDebug(viewModel, "permissionsResult:\n$visual\n$fullRead ")
        // True as soon as any of the requested permissions was granted
        downstream.emit(value.values.any { it.isGranted })
    }
}
