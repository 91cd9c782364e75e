/*
 * Chooses which push token to send for each remote device record by comparing the remote token and
 * its status with the provider's current token. It then updates the device through the repository
 * and emits the first result downstream; if the update flow fails, a CurrentDevice built from the
 * local device and the chosen token is emitted instead.
 */
package app.analytics

import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.remote.answer.registration.PushTokenStatus
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfoRemote
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class InitialDeviceUpdateCollector(
    private val collector: FlowCollector<CurrentDevice>,
    private val manager: DeviceManager,
    private val deviceInfo: DeviceInfo,
) : FlowCollector<DeviceInfoRemote> {
    override suspend fun emit(value: DeviceInfoRemote) {
        var newPushToken = manager.pushTokenProvider.pushTokenFlow().first()
        // Original provider token, kept for the log below.
        val pushTokenFromSDK = newPushToken

        when (value.pushToken?.status) {
            PushTokenStatus.DISABLED,
            PushTokenStatus.UNAUTHORIZED,
            -> {
                // Disabled or unauthorized: an empty local token, or one equal to the remote
                // token, is cleared and then read again from the provider.
                if (newPushToken.isNullOrEmpty() ||
                    newPushToken == value.pushToken?.token
                ) {
                    manager.pushTokenProvider.clearPushToken().first()
                    newPushToken = manager.pushTokenProvider.pushTokenFlow().first()
                }
            }

            PushTokenStatus.ACTIVE -> {
                if (newPushToken.isNullOrEmpty() ||
                    newPushToken == value.pushToken?.token
                ) {
                    // Active: an empty local token is replaced by the remote one.
                    newPushToken = value.pushToken?.token
                }
            }

            else -> {
                // Other or null status: the remote token is used only when the provider has none.
                if (newPushToken.isNullOrEmpty()) {
                    newPushToken = value.pushToken?.token
                }
            }
        }

        AppLogger.logInfoWithTag("DeviceManager", "Initial device update: remotePushToken ${value.pushToken}")
        AppLogger.logInfoWithTag("DeviceManager", "Initial device update: pushTokenFromSDK $pushTokenFromSDK")
        AppLogger.logInfoWithTag("DeviceManager", "Initial device update: newPushToken $newPushToken")

        val initialResultFlow =
            manager.repository
                .updateDevice(deviceInfo, newPushToken)
                .map { it.toDomainModel() }
                .catch { emit(CurrentDevice(deviceInfo, pushToken = newPushToken)) }

        val firstValue = initialResultFlow.first()

        collector.emit(firstValue)
    }
}
