/*
 * getDeviceInfo builds a description on each call and saveDeviceInfo stores one, while
 * getDeviceInfoState is the stream that reports those stores; deviceId and the advertising id Flow
 * sit beside them.
 */
package app.feed3

import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.flow.Flow

/**
 * This device as the app describes it to the server: its id, its current description and the
 * advertising id seen last.
 */
interface DeviceServiceApi {
    val deviceId: String

    /**
     * A fresh description of this device (OS, maker, model, locales, app version).
     */
    fun getDeviceInfo(): DeviceInfo

    fun saveDeviceInfo(deviceInfo: DeviceInfo)

    /**
     * The device info saved last, then each later save.
     */
    fun getDeviceInfoState(): Flow<DeviceInfo>

    fun getAdvertisingId(): Flow<String?>
}
