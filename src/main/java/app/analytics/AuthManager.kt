package app.analytics

import android.text.TextUtils
import app.contract.EventSink
import app.contract.UserRepository
import app.core.mapper.Mapper
import app.datastore.toSingle
import app.feed3.AppConfig
import app.feed3.AuthDataSource
import app.feed3.DeviceInfoRepository
import app.feed3.FeedRepository
import app.feed3.FirebaseAnalyticsParams
import app.feed3.GoogleSignInHelper
import app.feed3.MqttPublisher
import app.feed3.ResourceCleaner
import app.mqtt.UserStatusEvent
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.domain.models.auth.AuthInfo
import com.dorriren.preggie.domain.models.auth.DeviceInfo
import com.dorriren.preggie.util.Result
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.rx3.asObservable

class AuthManager(
    private val authDataSource: AuthDataSource,
    private val disposables: EventSink,
    private val repository: FeedRepository,
    private val deviceManager: DeviceInfoRepository,
    private val firstRegProvider: ResourceCleaner,
    private val connectionDataProvider: MqttPublisher,
    private val googleSignInClientProvider: GoogleSignInHelper,
    private val configProvider: AppConfig,
    private val analyticsParams: FirebaseAnalyticsParams,
    private val articleCardMapper: Mapper,
) : UserRepository {

    /**
     * SupervisorJob keeps one failing collector from cancelling the others launched in this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    init {
        val id = authDataSource.getCurrentUserId()
        if (id != null) {
            // Runs only when a user id exists at construction. mapLatest cancels an unfinished
            // load when a newer id arrives.
            userIdFlow().mapLatest {
                // The cached user is used only while the emitted id still equals the id captured
                // above and the cache reports a user; otherwise the user is fetched from the
                // repository.
                val user = if (it.equals(id) && deviceFlow().first()) {
                    userFlow().first()
                } else {
                    currentUserFlow().first()
                }
                // A null result, such as a failed fetch, leaves the stored user untouched.
                user?.let { loaded ->
                    authDataSource.saveUser(loaded)
                }
            }.catch {
                // Fall back to the stored user when it still matches the signed-in id
                val savedUser = try {
                    authDataSource.storedUser().first()
                } catch (e: Throwable) {
                    null
                }
                // A stored user with a different id is ignored in favour of a fresh fetch.
                val user = savedUser?.takeIf { it.id.equals(id) } ?: currentUserFlow().first()
                user?.let {
                    authDataSource.saveUser(it)
                }
            }.launchIn(scope)
        }

        combine(
            authDataSource.currentUserState().distinctUntilChanged(BothUsersNullCheck::bothNull),
            deviceManager.deviceInfoFlow()
                .distinctUntilChanged(DeviceInfoComparator::sameDevice)
        ) { user, deviceInfo ->
            user to deviceInfo
        }
            .mapLatest { (user, deviceInfo) ->
                AppLogger.logDebugWithTag("PUSH", "next distinct device = $deviceInfo")
                // Signing out also removes the connection listener.
                if (user == null) {
                    setConnectionListener(null)
                }
                analyticsParams.update(user, deviceInfo)
            }
            .launchIn(scope)

        AppLogger.logMessage("inited")
    }

    override val userState: StateFlow<CurrentUser?>
        get() = authDataSource.currentUserState()

    override fun getCurrentUserId(): String? {
        return authDataSource.getCurrentUserId()
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.onEvent(disposable)
    }

    override fun getDeviceId(): String {
        return deviceManager.getDeviceId()
    }

    /**
     * Skips emissions without a user; errors if the stream completes before one arrives.
     */
    override fun getCurrentUserMaybe(): Single<CurrentUser?> {
        return authDataSource.observeCurrentUser()
            .filter { it.isPresent() }
            .firstOrError()
            .map { it.getOrThrow() }
    }

    override fun getCurrentUserOnce(): Single<Result<CurrentUser>> {
        return authDataSource.observeCurrentUser().firstOrError()
    }

    override fun observeAuthState(): Observable<Result<CurrentUser>> {
        return authDataSource.observeCurrentUser()
    }

    override fun saveAuthSession(currentUser: CurrentUser, authToken: String, refreshToken: String): Single<Boolean> {
        return authDataSource.saveSession(
            authToken,
            refreshToken,
            currentUser
        )
    }

    override fun saveCurrentUser(currentUser: CurrentUser): Single<CurrentUser> {
        // fromCallable defers the save until subscription and emits the same instance.
        return Single.fromCallable { authDataSource.saveUser(currentUser); currentUser }
    }

    override fun hasSession(): Boolean {
        return authDataSource.hasSession()
    }

    override fun loginWithCredentials(login: String?, password: String?, source: String?): Single<AuthInfo> {
        // Only the first device emission is used; the login errors if that stream completes empty.
        return deviceManager.observeCurrentDevice()
            .firstOrError()
            .flatMap { device ->
                repository.login(
                    login,
                    password,
                    source,
                    device.getDevice().getDeviceId(),
                    device.getDeviceToken()
                ).asObservable().firstOrError()
            }
            .flatMap { authInfo ->
                authDataSource.saveSession(
                    authInfo.getAuthToken(),
                    authInfo.getRefreshToken(),
                    authInfo.getCurrentUser()
                ).map { authInfo }
            }
            .doOnSuccess { firstRegProvider.onLogin() }
    }

    override fun loginWithToken(tokenId: String, source: String?): Single<AuthInfo> {
        return deviceManager.observeCurrentDevice()
            .firstOrError()
            .flatMap { device ->
                repository.loginWithToken(tokenId, source, device.getDevice().getDeviceId(), device.getDeviceToken())
                    .asObservable()
                    .firstOrError()
            }
            .flatMap { authInfo ->
                authDataSource.saveSession(
                    authInfo.getAuthToken(),
                    authInfo.getRefreshToken(),
                    authInfo.getCurrentUser()
                ).map { authInfo }
            }
            .doOnSuccess { firstRegProvider.onLogin() }
    }

    /**
     * doFinally clears the session on success, error or disposal, so a failed server logout still
     * signs out locally.
     */
    override fun logout(): Single<Any> {
        return repository.logout()
            .toSingle()
            .doFinally(this::clearSession)
    }

    fun clearUserCache() {
        authDataSource.clearUser()
    }

    /**
     * The local user is cleared first, then the connection listener is removed, then Google
     * sign-out runs.
     */
    override fun clearSession() {
        clearUserCache()
        setConnectionListener(null)
        googleSignInClientProvider.getClient()
            .signOut()
    }

    override fun getLastSyncTime(): Long {
        return authDataSource.getLastSyncTime()
    }

    override fun isPromoEnabled(): Boolean {
        return configProvider.isPromoEnabled()
    }

    override fun isAnalyticsEnabled(): Boolean {
        return configProvider.isAnalyticsEnabled()
    }

    override fun setConnectionListener(event: UserStatusEvent?) {
        connectionDataProvider.setConnectionListener(event)
    }

    /**
     * Bookmarks and articles are copied into the user object itself; a failure emits null instead
     * of throwing, so first() returns null.
     */
    private fun currentUserFlow(): Flow<CurrentUser?> {
        return repository.fetchCurrentUser(false)
            .map { userInfo ->
                userInfo.user?.bookmarkCollections = userInfo.bookmarkCollections
                userInfo.user?.articles = articleCardMapper.map(userInfo.articles)
                userInfo.user
            }
            .catch { emit(null) }
    }

    private fun userFlow(): Flow<CurrentUser?> = authDataSource.cachedUser()

    private fun userIdFlow(): Flow<String?> = authDataSource.currentUserIdFlow()

    private fun deviceFlow(): Flow<Boolean> = authDataSource.isUserCached()

    /**
     * Devices count as the same when manufacturer and OS version match; a change in any other
     * DeviceInfo field does not re-run the analytics update.
     */
    private object DeviceInfoComparator {
        fun sameDevice(old: DeviceInfo, info: DeviceInfo): Boolean {
            return TextUtils.equals(old.getManufacturer(), info.getManufacturer()) &&
                    TextUtils.equals(old.getOsVersion(), info.getOsVersion())
        }
    }

    /**
     * Used as the equivalence for distinctUntilChanged: only two nulls in a row count as equal, so
     * repeated sign-outs collapse while every non-null user emission passes through.
     */
    private object BothUsersNullCheck {
        fun bothNull(old: CurrentUser?, user: CurrentUser?): Boolean = old == null && user == null
    }
}
