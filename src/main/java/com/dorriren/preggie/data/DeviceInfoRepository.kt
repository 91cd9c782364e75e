/*
 * Registers a device with the remote API and emits the resulting device info as a cold Flow, so
 * nothing is sent until it is collected. The domain DeviceInfo is mapped to a request DTO and
 * stamped with the push token, then sent through ApiInterfaceK. The raw answer passes through
 * ResponseMapper and then the answer mapper before its deviceInfo is emitted. The whole block runs
 * on the IO dispatcher.
 */
package com.dorriren.preggie.data

import b4.DeviceRepository
import kotlinx.coroutines.Dispatchers
import com.dorriren.preggie.data.model.DeviceInfoRequestDto
import com.dorriren.preggie.data.remote.answer.registration.AnswerDeviceInfo
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.core.mapper.Mapper

class DeviceInfoRepository(
        private val apiInterface: ApiInterfaceK,
        private val responseMapper: com.dorriren.preggie.data.remote.mvi.ResponseMapper,
        private val deviceRequestMapper: Mapper<DeviceInfo, DeviceInfoRequestDto>,
        private val deviceAnswerMapper: Mapper<AnswerDeviceInfo, DeviceInfoRemote>
) : DeviceRepository {

    override fun createDevice(device: DeviceInfo, pushToken: String?): Flow<DeviceInfo> = flow {
        // The token is assigned after mapping, so a null argument replaces any token the mapper
        // set.
        val deviceRequest = deviceRequestMapper.mapNotNull(device).apply { this.pushToken = pushToken }
        logDebug(message = "CreateDeviceRepository create $deviceRequest")
        val answer = apiInterface.sendDeviceInfo(deviceRequest)
        logDebug(message = "CreateDeviceRepository answer $answer")

        // If ResponseMapper returns any other type, this cast throws and the flow fails.
        val mappedResponse =
                responseMapper.map(answer) as AnswerDeviceInfo
        logDebug(message = "CreateDeviceRepository mapped response $mappedResponse")
        val mappedDevice = deviceAnswerMapper.mapNotNull(mappedResponse)
        emit(mappedDevice.deviceInfo)
    }.flowOn(Dispatchers.IO)

}
