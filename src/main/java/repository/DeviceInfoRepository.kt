package repository

import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote
import kotlinx.coroutines.flow.Flow

/**
 * This device's record on the server (device/info, device/edit).
 */
interface DeviceInfoRepository {
    fun fetchDeviceInfo(): Flow<DeviceInfoRemote>

    fun updatePushToken(pushToken: String): Flow<Unit>

    fun updateDeviceInfo(deviceInfo: DeviceInfo, pushToken: String?): Flow<DeviceInfoRemote>

    fun updateAdvId(id: String): Flow<Unit>
}
