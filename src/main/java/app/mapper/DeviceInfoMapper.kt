/*
 * Converts a registration device-info answer into DeviceInfo, returning null when the answer or
 * its device id is missing. Other missing strings become empty, and the locale text is parsed into
 * a list.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.remote.answer.registration.DeviceInfoAnswerDto
import com.dorriren.preggie.domain.models.auth.DeviceInfo

class DeviceInfoMapper : Mapper<DeviceInfoAnswerDto, DeviceInfo> {
    override fun map(dto: DeviceInfoAnswerDto?): DeviceInfo? {
        dto ?: return null
        return dto.deviceId?.let { deviceId ->
            DeviceInfo(
                deviceId,
                dto.osVersion ?: "",
                dto.os ?: "",
                dto.manufacturer ?: "",
                dto.model ?: "",
                try {
                    // Strips brackets and whitespace, then splits on commas
                    dto.locale?.replace("[", "")?.replace("]", "")?.replace("\\s+".toRegex(), "")?.split(",") ?: emptyList()
                } catch (e: Throwable) {
                    // For example "[en, ru]" gives [en, ru]; any exception here yields an empty
                    // list rather than losing the whole device.
                    emptyList()
                },
                dto.appVersion ?: "",
            )
        }
    }
}
