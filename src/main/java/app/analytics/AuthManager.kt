/*
 * Holds the signed-in user's session state behind the UserRepository contract, bridging the local
 * auth data source, the remote auth repository and device info. At construction it starts two
 * coroutines on its own scope. One refreshes and saves the current user whenever the stored user
 * id emits. The other pushes user and device changes to analytics and publishes a null status on
 * sign-out. Login methods read the current device, call the remote repository, persist the
 * returned tokens and user, then clear firstRegProvider; logout calls the remote endpoint and then
 * always runs clearSession.
 */
package app.analytics

import android.text.TextUtils
import app.contract.EventSink
import app.contract.UserRepository
import app.core.mapper.Mapper
import app.datastore.toSingle
import app.feed3.AppConfig
import com.dorriren.preggie.data.AuthDataSource
import app.feed3.DeviceInfoRepository
import repository.AuthRepository as FeedRepository
import app.feed3.FirebaseAnalyticsParams
import app.feed3.GoogleSignInHelper
import app.feed3.MqttPublisher
import app.feed3.ResourceCleaner
import app.mqtt.UserStatusEvent
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.data.remote.answer.Article
import com.dorriren.preggie.domain.models.ArticleCard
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
    private val articleCardMapper: Mapper<Article, ArticleCard>,
) : UserRepository {

    /**
     * SupervisorJob keeps a failure in one launched collector from cancelling the other; all
     * collection runs on Dispatchers.Default.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    init {
        val id = authDataSource.currentUserId
        // The id is captured once here, so every later pref emission is compared against this
        // construction-time value, and no refresh starts when no user id is stored.
        if (id != null) {
            // mapLatest cancels a load still in progress when the pref emits again, so only the
            // newest id's user gets saved.
            userIdFlow().mapLatest {
                // For example, with "a" captured: if the pref emits "a" and a stored prefs user
                // exists, the local user is reused; if it emits "b" or nothing is stored, the
                // remote profile is fetched.
                val user = if (it.equals(id) && deviceFlow().first()) {
                    userFlow().first()
                } else {
                    currentUserFlow().first()
                }
                // A null result, including a remote failure mapped to null by currentUserFlow,
                // saves nothing.
                user?.let { loaded ->
                    authDataSource.saveCurrentUser(loaded)
                }
            }.catch {
                // Fall back to the stored user when it still matches the signed-in id
                val savedUser = try {
                    // catch runs after an upstream failure and the flow then completes, so later
                    // id changes are not observed; a failing stored-user read becomes null.
                    authDataSource.observeStoredUser().first()
                } catch (e: Throwable) {
                    null
                }
                // The stored user is used only when its id still equals the captured id; otherwise
                // the remote profile is tried.
                val user = savedUser?.takeIf { it.id.equals(id) } ?: currentUserFlow().first()
                user?.let {
                    authDataSource.saveCurrentUser(it)
                }
            }.launchIn(scope)
        }

        // combine emits only after both sources have emitted, then on every change of either;
        // mapLatest drops a pending analytics update when a newer pair arrives.
        combine(
            authDataSource.currentUserFlow.distinctUntilChanged(BothUsersNullCheck::bothNull),
            deviceManager.getDeviceInfoState()
                .distinctUntilChanged(DeviceInfoComparator::sameDevice)
        ) { user, deviceInfo ->
            user to deviceInfo
        }
            .mapLatest { (user, deviceInfo) ->
                AppLogger.logDebugWithTag("PUSH", "next distinct device = $deviceInfo")
                // A null user means signed out, so the connection status is published as null
                // before analytics is updated.
                if (user == null) {
                    setConnectionListener(null)
                }
                analyticsParams.setUser(user, deviceInfo)
            }
            .launchIn(scope)

        AppLogger.logMessage("inited")
    }

    override fun observeUser(): StateFlow<CurrentUser?> =
        authDataSource.currentUserFlow

    override fun getCurrentUserId(): String? {
        return authDataSource.currentUserId
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.onEvent(disposable)
    }

    override fun getDeviceId(): String {
        return deviceManager.getDeviceId()
    }

    /**
     * Waits for the first present state; if the source completes without one, firstOrError fails
     * with NoSuchElementException.
     */
    override fun getCurrentUser(): Single<CurrentUser> {
        return authDataSource.getCurrentUserState()
            .filter { it.isPresent() }
            .firstOrError()
            .map { it.getOrThrow() as CurrentUser }
    }

    /**
     * Returns the first emitted state whatever it holds, unlike getCurrentUser, which waits for a
     * present user.
     */
    override fun loadCurrentUser(): Single<Result> {
        return authDataSource.getCurrentUserState().firstOrError()
    }

    override fun observeCurrentUser(): Observable<Result> {
        return authDataSource.getCurrentUserState()
    }

    override fun saveAuthSession(currentUser: CurrentUser, authToken: String, refreshToken: String): Single<Boolean> {
        return authDataSource.login(
            authToken,
            refreshToken,
            currentUser
        )
    }

    override fun saveCurrentUser(currentUser: CurrentUser): Single<CurrentUser> {
        // fromCallable defers the save until subscription and then echoes the same user back.
        return Single.fromCallable { authDataSource.saveCurrentUser(currentUser); currentUser }
    }

    override fun isLoggedIn(): Boolean {
        return authDataSource.hasAuthToken()
    }

    /**
     * The device id and push token come from the first current-device emission. Tokens are
     * persisted only after the remote login succeeds, and firstRegProvider is cleared only after
     * persisting succeeds.
     */
    override fun loginWithCredentials(login: String?, password: String?, source: String?): Single<AuthInfo> {
        return deviceManager.observeCurrentDevice()
            .firstOrError()
            .flatMap { device ->
                repository.login(
                    login,
                    password,
                    source,
                    device.deviceInfo.deviceId,
                    device.pushToken
                ).asObservable().firstOrError()
            }
            .flatMap { authInfo ->
                authDataSource.login(
                    authInfo.authToken,
                    authInfo.refreshToken,
                    authInfo.currentUser
                ).map { authInfo }
            }
            .doOnSuccess { firstRegProvider.clear() }
    }

    /**
     * Same pipeline as loginWithCredentials, with the Google token id sent in place of login and
     * password.
     */
    override fun loginWithToken(tokenId: String, source: String?): Single<AuthInfo> {
        return deviceManager.observeCurrentDevice()
            .firstOrError()
            .flatMap { device ->
                repository.loginWithGoogle(tokenId, source, device.deviceInfo.deviceId, device.pushToken)
                    .asObservable()
                    .firstOrError()
            }
            .flatMap { authInfo ->
                authDataSource.login(
                    authInfo.authToken,
                    authInfo.refreshToken,
                    authInfo.currentUser
                ).map { authInfo }
            }
            .doOnSuccess { firstRegProvider.clear() }
    }

    /**
     * doFinally runs clearSession on success, error or disposal, so local state is wiped even when
     * the remote logout fails.
     */
    override fun logout(): Single<Any> {
        return repository.logout()
            .toSingle<Any>()
            .doFinally(this::clearSession)
    }

    fun clearUserCache() {
        authDataSource.logout()
    }

    /**
     * Clears the local user first, then publishes a null status, then signs out of the Google
     * client.
     */
    override fun clearSession() {
        clearUserCache()
        setConnectionListener(null)
        googleSignInClientProvider.getClient()
            .signOut()
    }

    override fun getRegistrationTime(): Long {
        return authDataSource.getCurrentUserIdLong()
    }

    override fun isRecaptchaRequired(): Boolean {
        return configProvider.isCaptchaVerifyFirst()
    }

    override fun isCaptchaEnabled(): Boolean {
        return configProvider.isCaptchaVerifySecond()
    }

    override fun setConnectionListener(event: UserStatusEvent?) {
        connectionDataProvider.publishStatus(event)
    }

    /**
     * Requests the profile with false, copies its bookmark collections and mapped articles onto
     * the user, and emits null on any error instead of failing the caller.
     */
    private fun currentUserFlow(): Flow<CurrentUser?> {
        return repository.getCurrentUserProfile(false)
            .map { userInfo ->
                userInfo.user?.bookmarkCollections = userInfo.bookmarkCollections
                userInfo.user?.articles = articleCardMapper.map(userInfo.articles)
                userInfo.user
            }
            .catch { emit(null) }
    }

    private fun userFlow(): Flow<CurrentUser?> = authDataSource.observeCurrentUser()

    private fun userIdFlow(): Flow<String?> = authDataSource.observeCurrentUserIdPref()

    /**
     * Emits true whenever a stored prefs user exists.
     */
    private fun deviceFlow(): Flow<Boolean> = authDataSource.observeStoredUserFromPrefs().map { it != null }

    private object DeviceInfoComparator {
        fun sameDevice(old: DeviceInfo, info: DeviceInfo): Boolean {
            // Two infos count as the same device when manufacturer and osVersion match, so changes
            // in other fields do not trigger a new analytics update; TextUtils.equals treats two
            // nulls as equal.
            return TextUtils.equals(old.manufacturer, info.manufacturer) &&
                    TextUtils.equals(old.osVersion, info.osVersion)
        }
    }

    private object BothUsersNullCheck {
        /**
         * Returns true only when both are null, so distinctUntilChanged drops only repeated nulls
         * and lets every non-null emission through, even the same user twice.
         */
        fun bothNull(old: CurrentUser?, user: CurrentUser?): Boolean = old == null && user == null
    }
}
