/*
 * Pairs a device's info with its push token, which may be null.
 */
package app.analytics

import com.dorriren.preggie.domain.models.auth.DeviceInfo

data class CurrentDevice(
    val deviceInfo: DeviceInfo,
    val pushToken: String?
)
