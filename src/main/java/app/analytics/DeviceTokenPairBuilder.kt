package app.analytics

import com.dorriren.preggie.domain.models.auth.DeviceInfo

/**
 * Pairs a device with its push token:
 *
 * (deviceInfo, pushToken) -> CurrentDevice(deviceInfo, pushToken)
 */
private class DeviceTokenPairBuilder {
    /**
     * Never fails and never alters either argument; a null token stays null.
     */
    suspend fun buildPair(
        deviceInfo: DeviceInfo,
        pushToken: String?,
    ): CurrentDevice {
        return CurrentDevice(deviceInfo, pushToken)
    }
}
