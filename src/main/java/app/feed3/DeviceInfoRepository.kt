/*
 * Gives the registered device as a coroutine Flow, a one-shot RxJava Single or an Observable of
 * CurrentDevice, and gives its id as a plain String.
 */
package app.feed3

import app.analytics.CurrentDevice
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow

/**
 * The device registered on the server for this install, with its push token.
 */
interface DeviceInfoRepository {
    fun getDeviceInfoState(): Flow<DeviceInfo>

    fun getDeviceInfoSingle(): Single<DeviceInfo>

    fun observeCurrentDevice(): Observable<CurrentDevice>

    fun getDeviceId(): String
}
