/*
 * Compares each incoming current device with a freshly read device. When they differ and the user
 * is authenticated, it pushes the new device through the repository and forwards the updated
 * domain model; otherwise it forwards null.
 */
package app.analytics

import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class DeviceChangeCollector(
    private val collector: FlowCollector<DeviceInfo?>,
    private val manager: DeviceManager,
) : FlowCollector<DeviceInfo?> {
    override suspend fun emit(value: DeviceInfo?) {
        val newDevice = manager.deviceProvider.readDeviceInfo()

        AppLogger.logInfoWithTag("DeviceManager", "updateDeviceIfChanged currentDevice = $value")
        AppLogger.logInfoWithTag("DeviceManager", "updateDeviceIfChanged newDevice = $newDevice")

        // Equal devices or an unauthenticated session skip the update. Errors from updateDevice
        // are swallowed by the empty catch, so firstOrNull yields null.
        val result: DeviceInfo? =
            if (newDevice == value || !manager.authDataSource.isAuthenticated()) {
                null
            } else {
                manager.repository
                    .updateDevice(newDevice)
                    .catch { }
                    .map { it.toDomainModel() }
                    .firstOrNull()
            }

        collector.emit(result)
    }
}
