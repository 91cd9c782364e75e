package app.analytics

import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * For each remote device, resolves the push token to send, updates the device
 * and emits the resulting CurrentDevice:
 *
 * deviceInfoRemote -> {
 *     ...
 *     deviceRepository.updateDevice(...)
 *         .map { it.toDomainModel() }
 *         .catch { emit(CurrentDevice(deviceInfo, pushToken)) }
 *         .first()
 * }
 */
private class InitialDeviceUpdate(
    private val source: Flow<DeviceInfoRemote>,
    private val manager: DeviceManager,
    private val deviceInfo: DeviceInfo,
) {
    /**
     * Runs one device update per remote device, in source order; each update finishes before the
     * next remote value is read.
     */
    suspend operator fun invoke(collector: FlowCollector<CurrentDevice>) {
        source.collect(
            InitialDeviceUpdateCollector(collector, manager, deviceInfo),
        )
    }
}
