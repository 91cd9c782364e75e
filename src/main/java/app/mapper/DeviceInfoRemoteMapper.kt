/*
 * Wraps the injected mapper's device-info conversion together with the push token from the same
 * answer. The result is null whenever the inner mapper returns null; a missing token gives a null
 * token, and a token without a status is marked UNCHECKED.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.remote.answer.registration.AnswerDeviceInfo
import com.dorriren.preggie.data.remote.answer.registration.DeviceInfoAnswerDto
import com.dorriren.preggie.data.remote.answer.registration.PushTokenStatus
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote
import com.dorriren.preggie.domain.models.auth.PushTokenRemote

class DeviceInfoRemoteMapper(
    private val mapper: Mapper<DeviceInfoAnswerDto, DeviceInfo>,
) : Mapper<AnswerDeviceInfo, DeviceInfoRemote> {
    override fun map(info: AnswerDeviceInfo?): DeviceInfoRemote? = mapper.map(info?.deviceInfo)?.let { deviceInfo ->
        DeviceInfoRemote(
            deviceInfo,
            info?.deviceInfo?.pushToken?.let { pushToken ->
                PushTokenRemote(
                    pushToken.value,
                    pushToken.status ?: PushTokenStatus.UNCHECKED,
                )
            },
        )
    }
}
