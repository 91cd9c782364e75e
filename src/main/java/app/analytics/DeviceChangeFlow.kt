package app.analytics

import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * For each current device:
 *
 *   val newDevice = deviceProvider.readDeviceInfo()
 *   if (currentDevice == newDevice || !authenticated) {
 *       emit(null)
 *   } else {
 *       emit(updated device from deviceRepository.updateDevice(newDevice))
 *   }
 */
private class DeviceChangeFlow(
    private val source: Flow<DeviceInfo?>,
    private val manager: DeviceManager,
) : Flow<DeviceInfo?> {
    /**
     * Emits exactly one value per source value: null when nothing is updated.
     */
    override suspend fun collect(collector: FlowCollector<DeviceInfo?>) {
        source.collect(DeviceChangeCollector(collector, manager))
    }
}
