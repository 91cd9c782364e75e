/*
 * Contract for the device record, with Flow calls to fetch it, edit it, change the push token and
 * call updateAdvId. getDeviceInfo bridges to Rx: it maps each fetched DeviceInfoRemote to its
 * deviceInfo, converts with asObservable, which collects anew per subscriber, and delivers on the
 * main thread.
 */
package repository

import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asObservable

/**
 * This device's record on the server (device/info, device/edit).
 */
interface DeviceInfoRepository {
    fun fetchDeviceInfo(): Flow<DeviceInfoRemote>

    fun updatePushToken(pushToken: String): Flow<Unit>

    fun updateDeviceInfo(deviceInfo: DeviceInfo, pushToken: String?): Flow<DeviceInfoRemote>

    fun updateAdvId(id: String): Flow<Unit>

    /** The record as the Rx screens read it, delivered on the main thread. */
    fun getDeviceInfo(): Observable<DeviceInfo> =
        fetchDeviceInfo().map { it.deviceInfo }.asObservable().observeOn(AndroidSchedulers.mainThread())
}
