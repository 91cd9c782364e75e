/*
 * Reads and edits this device's record over the API. Each public method wraps one apiInterface
 * call in requestHelper.suspendFlowMain and then reshapes the resulting AnswerDeviceInfo stream.
 * Fetch and full update pass each answer through the injected mapper via DeviceInfoFlow.
 * Push-token and advertising-id edits discard the answer and emit Unit for it, through
 * PushTokenFlow or DeviceInfoVoidFlow. Edits send a map keyed by the companion constants, and a
 * partial edit puts in only the keys it changes.
 */
package com.dorriren.preggie.data

import app.core.mapper.Mapper
import repository.DeviceInfoRepository
import com.dorriren.preggie.data.remote.answer.registration.AnswerDeviceInfo
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import com.dorriren.preggie.data.remote.mvi.HttpServerError
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

class DeviceInfoRepositoryImpl(
    private val apiInterface: ApiInterfaceK,
    private val requestHelper: RemoteRequestHelper,
    private val deviceAnswerMapper: Mapper<AnswerDeviceInfo, DeviceInfoRemote>,
) : DeviceInfoRepository {

    /**
     * flowOn moves the upstream request and the mapping onto Dispatchers.Default, while the caller
     * still collects in its own context; the update methods add no flowOn.
     */
    override fun fetchDeviceInfo(): Flow<DeviceInfoRemote> =
        requestHelper.suspendFlowMain {
            apiInterface.getDeviceInfo()
        }.mapToDeviceInfo(deviceAnswerMapper).flowOn(Dispatchers.Default)

    override fun updatePushToken(pushToken: String): Flow<Unit> =
        requestHelper.suspendFlowMain {
            // The map holds only push_token, so this edit carries no other device fields.
            apiInterface.editDeviceInfo(hashMapOf(SP_PUSH_TOKEN to pushToken))
        }.pushToken()

    override fun updateDeviceInfo(
        deviceInfo: DeviceInfo,
        pushToken: String?
    ): Flow<DeviceInfoRemote> =
        requestHelper.suspendFlowMain {
            apiInterface.editDeviceInfo(
                hashMapOf<String, Any?>().apply {
                    put(SP_DEVICE_ID, deviceInfo.deviceId)
                    put(SP_OS, deviceInfo.os)
                    put(SP_OS_VERSION, deviceInfo.osVersion)
                    put(SP_MAKER, deviceInfo.manufacturer)
                    put(SP_MODEL, deviceInfo.model)
                    // A null locales list is sent as an empty list, so the locale key is always
                    // present.
                    put(SP_LOCALE, deviceInfo.locales ?: emptyList<String>())
                    put(SP_APP_VERSION, deviceInfo.appVersion)

                    // A null or empty token such as "" is left out of the map entirely.
                    if (!pushToken.isNullOrEmpty()) {
                        put(SP_PUSH_TOKEN, pushToken)
                    }
                })
        }.mapToDeviceInfo(deviceAnswerMapper).catchErrors {
            if (it is HttpServerError) {
                val rejectBody = it.badRequestBody
                if (rejectBody.code == CODE_CONFLICT_ERROR) {
                    val conflictCode = rejectBody.findFieldCode(SP_DEVICE_ID)
                    if (conflictCode != null && conflictCode != CONFLICT_CODE_ENTITY_EXIST) {
                        requestHelper.handleDataConflict(it)
                    }
                }
            }
        }

    /**
     * The id becomes the single vararg of editAdvId, and atomic turns each answer into Unit.
     */
    override fun updateAdvId(id: String): Flow<Unit> = editAdvId(id).atomic()

    companion object {
        private const val SP_DEVICE_ID = "device_id"
        private const val SP_LOCALE = "locale"
        private const val SP_APP_VERSION = "app_version"
        private const val SP_OS = "os"
        private const val SP_MAKER = "maker"
        private const val SP_MODEL = "model"

        private const val SP_PUSH_TOKEN = "push_token"
        private const val SP_ADV_ID = "adv_id"
        private const val SP_OS_VERSION = "os_version"

        // 409 is compared with the error body's code and 546 with the device_id field code, both
        // inside updateDeviceInfo's error handler.
        private const val CODE_CONFLICT_ERROR = 409
        private const val CONFLICT_CODE_ENTITY_EXIST = 546
    }

    private fun Flow<AnswerDeviceInfo>.mapToDeviceInfo(mapper: Mapper<AnswerDeviceInfo, DeviceInfoRemote>) =
        DeviceInfoFlow(this, mapper)

    private fun Flow<AnswerDeviceInfo>.atomic(): Flow<Unit> = DeviceInfoVoidFlow(this)

    private fun Flow<AnswerDeviceInfo>.pushToken(): Flow<Unit> = PushTokenFlow(this)

    /**
     * Only the first argument is read and sent as a string under adv_id.
     */
    private fun editAdvId(vararg args: Any): Flow<AnswerDeviceInfo> = requestHelper.suspendFlowMain {
        apiInterface.editDeviceInfo(
            hashMapOf(
                SP_ADV_ID to args[0].toString()
            )
        )
    }

    /**
     * Emits one Unit for each upstream answer; collect simply delegates, so errors and completion
     * pass straight through.
     */
    private class PushTokenFlow(private val flow: Flow<AnswerDeviceInfo>) : Flow<Unit> {
        private class PushTokenCollector(private val collector: FlowCollector<Unit>) :
            FlowCollector<AnswerDeviceInfo> {
            override suspend fun emit(value: AnswerDeviceInfo) {
                collector.emit(Unit)
            }
        }

        override suspend fun collect(collector: FlowCollector<Unit>) {
            flow.collect(PushTokenCollector(collector))
        }
    }

    /**
     * Behaves the same as PushTokenFlow: each answer is replaced by Unit.
     */
    private class DeviceInfoVoidFlow(private val flow: Flow<AnswerDeviceInfo>) : Flow<Unit> {
        private class DeviceInfoVoidCollector(private val collector: FlowCollector<Unit>) :
            FlowCollector<AnswerDeviceInfo> {
            override suspend fun emit(value: AnswerDeviceInfo) {
                collector.emit(Unit)
            }
        }

        override suspend fun collect(collector: FlowCollector<Unit>) {
            flow.collect(DeviceInfoVoidCollector(collector))
        }
    }

    /**
     * A cold wrapper that re-collects the upstream on every collect and emits each answer after
     * mapping it with mapNotNull.
     */
    private class DeviceInfoFlow(private val flow: Flow<AnswerDeviceInfo>,
                                 private val deviceAnswerMapper: Mapper<AnswerDeviceInfo, DeviceInfoRemote>) :
        Flow<DeviceInfoRemote> {
        private class DeviceInfoCollector(private val collector: FlowCollector<DeviceInfoRemote>,
                                          private val deviceAnswerMapper: Mapper<AnswerDeviceInfo, DeviceInfoRemote>) :
            FlowCollector<AnswerDeviceInfo> {
            override suspend fun emit(value: AnswerDeviceInfo) {
                // Mapping runs inside emit, so it executes in the upstream's context, which is
                // Dispatchers.Default for fetchDeviceInfo.
                collector.emit(deviceAnswerMapper.mapNotNull(value))
            }
        }

        override suspend fun collect(collector: FlowCollector<DeviceInfoRemote>) {
            flow.collect(DeviceInfoCollector(collector, deviceAnswerMapper))
        }
    }
}
