package app.analytics

import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Error fallback that emits the device without a push token.
 */
private class DeviceUpdateErrorHandler(
    private val deviceInfo: DeviceInfo,
) {
    /**
     * The error is ignored; the device is always emitted with a null push token so downstream
     * still gets a value.
     */
    suspend operator fun invoke(
        collector: FlowCollector<CurrentDevice>,
        error: Throwable,
    ) {
        collector.emit(CurrentDevice(deviceInfo, null))
    }
}
