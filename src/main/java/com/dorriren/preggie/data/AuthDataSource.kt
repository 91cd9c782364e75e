/*
 * Keeps the signed-in user and the auth tokens for the app behind AuthRepository. Token reads and
 * writes go to AuthTokenProvider. The current user is held in an in-memory StateFlow and mirrored
 * into currentUserDataStore, while commonDataStore is only read for a JSON copy of the user. login
 * stores the tokens first and saves the user only after that succeeds. logout emits an auth event,
 * then clears the user, the tokens, the cached numeric id and the WebView cookies.
 */
package com.dorriren.preggie.data

import android.text.TextUtils
import android.webkit.CookieManager
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import auth.AuthRepository
import repository.AuthTokenProvider
import com.google.gson.Gson
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.util.Result
import app.datastore.observeValue as observePreference
import app.helpers.FamilyItemTypeMapper
import helpers.extractUserId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.rx3.asObservable
import app.di2.PrefKeys as PreferenceKeys

class AuthDataSource(
    private val currentUserDataStore: DataStore<Preferences>,
    private val commonDataStore: DataStore<Preferences>,
    private val authTokenProvider: AuthTokenProvider
) : AuthRepository {
    /**
     * Computed once at construction from whatever token exists then; afterwards it changes only
     * through updateCurrentUser.
     */
    override var currentUserId: String? = authTokenProvider.getAuthToken().extractUserId()
        private set

    private val currentUserState = MutableStateFlow<CurrentUser?>(null)

    override val currentUserFlow: StateFlow<CurrentUser?> =
        currentUserState.asStateFlow()

    private val authEventSubject = PublishSubject.create<Unit>()
    /**
     * -1 means not yet computed; getCurrentUserIdLong fills it lazily and logout resets it.
     */
    private var cachedUserIdLong: Long = -1L
    private val lock = Any()

    override fun getCurrentUserState(): Observable<Result> =
        currentUserFlow.map { Result.of(it) }.asObservable()

    private fun updateCurrentUser(user: CurrentUser?) {
        // The id and the state are set under one lock, so two concurrent updates cannot mix one
        // user's id with another user's state; the store write below runs outside the lock.
        synchronized(lock) {
            currentUserId = user?.id
            currentUserState.value = user?.copyUser()
        }
        // A non-null user is persisted, while null calls declareUserKeys on the store instead.
        if (user != null) {
            currentUserDataStore.saveUserToStore(user)
        } else {
            currentUserDataStore.declareUserKeys()
        }
    }

    override fun saveCurrentUser(currentUser: CurrentUser) =
        updateCurrentUser(currentUser)

    override fun observeCurrentUserIdPref(): Flow<String?> =
        currentUserDataStore.observePreference(PreferenceKeys.PREF_KEY_CURRENT_USER_ID).take(1)

    override fun observeStoredUserFromPrefs(): Flow<CurrentUser?> =
        currentUserDataStore.observeUserProfile()

    override fun observeStoredUser(): Flow<CurrentUser?> =
        commonDataStore.data.take(1).map {
            val json = it[PreferenceKeys.PREF_KEY_CURRENT_USER]
            if(json == null) null else
            runCatching {
                Gson().fromJson(
                    json,
                    CurrentUser::class.java
                )
            }.onFailure { e -> e.printStackTrace() }.getOrNull()
        }

    override fun login(authToken: String, refreshToken: String, currentUser: CurrentUser): Single<Boolean> {
        // The user is saved only if setTokens succeeds. The Boolean passes through unchanged, so
        // saving also happens when it is false.
        return authTokenProvider.setTokens(authToken, refreshToken)
            .doOnSuccess { success ->
                this@AuthDataSource.saveCurrentUser(currentUser)
            }
    }


    override val logCallerName: String
        get() = "AuthDataSource"

    override fun observeAuthEvents(): Observable<Unit> = authEventSubject.hide()

    override fun getCurrentUserIdLong(): Long {
        // If the parse itself returns -1, nothing is cached and the parse repeats on the next
        // call.
        if (cachedUserIdLong == -1L) {
            cachedUserIdLong = FamilyItemTypeMapper.parseHexTimestamp(currentUserId)
        }
        return cachedUserIdLong
    }

    override fun hasAuthToken(): Boolean = !TextUtils.isEmpty(authTokenProvider.getAuthToken())

    override fun getAuthToken(): String? = authTokenProvider.getAuthToken()

    override fun getRefreshToken(): String? = authTokenProvider.getRefreshToken()

    override fun observeCurrentUser(): Flow<CurrentUser?> =
        currentUserDataStore.observeUserProfile()

    override fun logout() {
        // Subscribers are notified while the user and tokens are still set.
        authEventSubject.toSerialized().onNext(Unit)
        clearCurrentUser()
        clearAuthToken()
        cachedUserIdLong = -1L
        // A null callback means completion of the cookie removal is not observed.
        CookieManager.getInstance().removeAllCookies(null)
    }

    fun clearAuthToken() {
        authTokenProvider.clearTokens()
    }

    fun clearCurrentUser() {
        updateCurrentUser(null)
    }

}
