/*
 * Single-call contract; pushToken may be null, and the result arrives as a flow of DeviceInfo.
 */
package b4

import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.flow.Flow

/**
 * Registers this device on the server (POST device).
 */
interface DeviceRepository {
    fun createDevice(device: DeviceInfo, pushToken: String?): Flow<DeviceInfo>
}
