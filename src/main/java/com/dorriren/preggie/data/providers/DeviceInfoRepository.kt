/*
 * Supplies device details to the auth layer. The device id is resolved once, when the repository
 * is built, and every DeviceInfo that getDeviceInfo assembles from build constants, locales and
 * the package version reuses it. saveDeviceInfo publishes a snapshot into a replaying shared flow
 * that getDeviceInfoState exposes. getAdvertisingId reads the stored advertising id from the same
 * DataStore.
 */
package com.dorriren.preggie.data.providers

import android.content.Context
import android.os.Build
import app.feed3.DeviceServiceApi
import repository.AuthTokenProvider
import app.contract.LocaleRepository
import app.di2.PrefKeys
import app.helpers.PrefsHelper
import app.helpers.fireAndForget
import app.helpers.toHash
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class DeviceInfoRepository(
    private val authTokenProvider: AuthTokenProvider,
    private val deviceDataStore: DataStore<Preferences>,
    private val context: Context,
    private val localesInteractor: LocaleRepository,
) : DeviceServiceApi {

    // Prefers a hash of the auth token, then the persisted id, then a freshly computed one.
    override val deviceId: String = run {
        // A token hash overwrites the stored id whenever a token exists at construction, and the
        // write is not awaited, so a read right after construction may still see the old value.
        authTokenProvider.getAuthToken()
            ?.toHash()
            ?.also { deviceHash ->
                PrefsHelper.put(deviceDataStore, PrefKeys.PREF_KEY_DEVICE_ID, deviceHash).fireAndForget()
            }
            ?: PrefsHelper.get(deviceDataStore, PrefKeys.PREF_KEY_DEVICE_ID)
            ?: generateDeviceId()
                .also { deviceHash -> PrefsHelper.put(deviceDataStore, PrefKeys.PREF_KEY_DEVICE_ID, deviceHash).fireAndForget() }
    }

    /**
     * A replay of one hands each new collector the latest saved DeviceInfo, and DROP_OLDEST means
     * emit never suspends.
     */
    private val stateHolder = MutableSharedFlow<DeviceInfo>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val stateFlow = stateHolder.asSharedFlow()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later saves.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var cachedGaid: String? = null

    private fun generateDeviceId(): String {
        return context.computeDeviceId()
    }

    override fun getDeviceInfoState(): Flow<DeviceInfo> = stateFlow

    override fun getDeviceInfo() = run {
        AppLogger.logDebug(this, "makeDeviceInfo with persistedDeviceId = $deviceId")
        DeviceInfo(
            deviceId = deviceId,
            osVersion = Build.VERSION.RELEASE,
            os = "ANDROID",
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            locales = localesInteractor.locales as List<String>?,
            appVersion = run {
                // A missing package, any other error, or a null versionName all give an empty
                // appVersion.
                try {
                    val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    val versionName = pInfo.versionName
                    versionName
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ""
                } ?: ""
            }
        )
    }

    override fun saveDeviceInfo(deviceInfo: DeviceInfo) {
        scope.launch {
            stateHolder.emit(deviceInfo)
        }
    }

    /**
     * Either branch yields at most one value: the cached id, or else the first value observed for
     * the stored key, after which take(1) completes the flow.
     */
    override fun getAdvertisingId(): Flow<String?> {
        return cachedGaid?.let { flow { emit(it) } }
            ?: PrefsHelper.observe(deviceDataStore, PrefKeys.PREF_KEY_GAID).take(1)
    }

}
