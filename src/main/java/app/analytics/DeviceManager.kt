/*
 * Keeps the device record and its push token in step between a local device store and a server
 * repository, and reports the token to analytics. At construction it either loads the server's
 * device, when an auth token exists, and saves it locally, or runs the create-device use case;
 * either path then starts push token upload. It also watches app state: later resumes refresh the
 * device from the server, and resumes once a device is stored trigger an advertising-id check. All
 * flows run in one scope on the Default dispatcher.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.contract.LifecycleCallbacks
import repository.DeviceInfoRepository as ActivityComponent
import com.dorriren.preggie.data.AuthDataSource as AuthConfig
import app.feed3.DeviceInfoRepository
import app.feed3.DeviceServiceApi
import app.feed3.FirebaseAnalyticsParams
import push.PushTokenSource as TokenService
import app.datastore.toSingle
import callbacks.CreateDeviceUseCase
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.AppStateEventType
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class DeviceManager(
    internal val authDataSource: AuthConfig,
    internal val deviceProvider: DeviceServiceApi,
    private val pushTokenProvider: TokenService,
    internal val repository: ActivityComponent,
    private val createDeviceUseCase: CreateDeviceUseCase,
    private val analyticsParams: FirebaseAnalyticsParams,
    mainActivityStateManager: LifecycleCallbacks,
    private val context: Context
): DeviceInfoRepository {

    /**
     * The SupervisorJob lets one failing flow end without cancelling the other jobs launched here.
     */
    private val mainScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Holds the running push-token upload so registerPushToken starts at most one while it is
     * active.
     */
    private var currentRequestLoadDeviceFromServerJob: Job? = null

    private val deviceInfoState: Flow<DeviceInfo>

    init {
        val newDevice = deviceProvider.getDeviceInfo()
        AppLogger.i("DeviceManager", "newDevice $newDevice")

        if (authDataSource.hasAuthToken()) {
            AppLogger.i("DeviceManager", "isAuthorized true")

            val deviceSource = repository.fetchDeviceInfo()
            // Errors raised while collecting the server flow reach catch, which emits the locally
            // built device with no token, so the save and push registration below still run.
            flow<CurrentDevice> {
                emitAll(deviceSource.map { CurrentDevice(it.deviceInfo, it.pushToken?.token) })
            }.catch {
                // fall back to the locally known device
                emit(CurrentDevice(newDevice, null))
            }.onEach {
                deviceProvider.saveDeviceInfo(it.deviceInfo)
                pushTokenProvider.setToken(it.pushToken)
                registerPushToken()
            }.launchIn(mainScope)
        } else {
            createDevice(newDevice)
        }

        // distinctUntilChanged sends each new token value to analytics once.
        pushTokenProvider.observePushToken().distinctUntilChanged().onEach {
            try {
                // the token is sent as two analytics parameters, split at 100 characters
                val part1 = it!!.substring(0, 100)
                val part2 = it.substring(100)
                val bundle = Bundle()
                bundle.putString("push_token_0", part1)
                bundle.putString("push_token_1", part2)
                analyticsParams.logEvent("push_token", bundle)
                Log.d("FIREBASE_ANALYTICS", "push_token: $bundle")
            } catch (e: Throwable) {
                AppLogger.logInfo("sending push token to analytics error: $e, pushToken = $it")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
            .launchIn(mainScope)

        // skip(1) ignores the first resume, and later resumes refresh the device only while an
        // auth token is present.
        mainActivityStateManager.observeState()
            .filter { appStateEventType -> appStateEventType == AppStateEventType.RESUMED }
            .skip(1)
            .filter { authDataSource.hasAuthToken() }
            .subscribe(
                { refreshDeviceInfo() },
                { it.printStackTrace() }
            )
        val mainActivityStates = mainActivityStateManager.observeState().asFlow()
        // combine emits only after both a resume and one stored device have arrived, then again on
        // each later resume.
        combine(
            mainActivityStates.filter { appState -> appState == AppStateEventType.RESUMED },
            deviceProvider.getDeviceInfoState().take(1)
        ) { _, _ -> }
            .onEach {
                updateAdvertisingId()
            }.launchIn(mainScope)
        deviceInfoState = deviceProvider.getDeviceInfoState()
    }

    private fun createDevice(deviceInfo: DeviceInfo): Job {
        // A failed create still emits the local device with no token, so push registration starts
        // either way.
        return createDeviceUseCase().catch {
            emit(CurrentDevice(deviceInfo, null))
        }.onEach {
            registerPushToken()
        }.launchIn(mainScope)
    }

    private fun updateAdvertisingId() {
        // For each saved id, the current id is read on the Default dispatcher; a lookup failure
        // gives null and sends nothing, and only a non-null id that differs is sent to the server.
        deviceProvider.getAdvertisingId().onEach { savedId ->
            val newId = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context).id
            } catch (e: Throwable) { null }
            newId?.let {
                if (!TextUtils.equals(newId, savedId)) {
                    repository.updateAdvId(newId).collect()
                }
            }
        }.catch { it.printStackTrace() }.launchIn(mainScope)
    }

    private fun registerPushToken() {
        // Token sync is requested on every call, even when an upload job is already active.
        pushTokenProvider.startTokenSync()
        if (currentRequestLoadDeviceFromServerJob?.isActive == true) {
            return
        }
        val pushTokenState = pushTokenProvider.getTokenStateFlow()
        // Each non-null token from the state flow is uploaded in turn; upload errors are printed
        // and collection goes on.
        currentRequestLoadDeviceFromServerJob = flow<String> {
            emitAll(pushTokenState.filterNotNull())
        }.onEach { token ->
            repository.updatePushToken(token).catch { it.printStackTrace() }.collect()
        }.catch { it.printStackTrace() }.launchIn(mainScope)
    }

    private fun refreshDeviceInfo() {
        // The stored device only triggers the fetch and its value is dropped; the first remote
        // device is saved, or nothing when the server flow ends empty.
        val currentDeviceInfo = deviceProvider.getDeviceInfoState().take(1)
        currentDeviceInfo.map {
            repository.fetchDeviceInfo().map { remote -> remote.deviceInfo }.firstOrNull()
        }.onEach {
            if (it != null) {
                deviceProvider.saveDeviceInfo(it)
            }
        }.catch { it.printStackTrace() }.launchIn(mainScope)
    }

    override fun getDeviceInfoState(): Flow<DeviceInfo> {
        // Returns the flow captured at the end of init.
        return this.deviceInfoState
    }

    override fun getDeviceInfoSingle(): Single<DeviceInfo> {
        return deviceProvider.getDeviceInfoState().toSingle()
    }

    override fun observeCurrentDevice(): Observable<CurrentDevice> {
        // Pairs every device update with only the first push token, so later token changes do not
        // reach this stream.
        return combine(
            deviceProvider.getDeviceInfoState(),
            pushTokenProvider.observePushToken().take(1)
        ) { deviceInfo, token -> CurrentDevice(deviceInfo, token) }.asObservable()
    }

    override fun getDeviceId(): String {
        return deviceProvider.deviceId
    }
}
