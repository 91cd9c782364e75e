/*
 * Logs the received remote device info as an info message under the DeviceManager tag.
 */
package app.analytics

import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote

class DeviceUpdateLambda {
    suspend fun invokeRemote(remote: DeviceInfoRemote) {
        AppLogger.logInfoWithTag("DeviceManager", "updateDeviceIfChanged updated remote = $remote")
    }
}
