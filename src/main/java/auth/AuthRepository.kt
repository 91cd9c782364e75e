/*
 * Session contract that mixes two reactive styles: RxJava for the user state, login and auth
 * events, and coroutine flows for the stored user and its id. The tokens and the id are read
 * through plain getters.
 */
package auth

import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.util.Result
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in session: the tokens, the current user (in memory and stored) and the logout
 * signal.
 */
interface AuthRepository {
    val currentUserId: String?

    val currentUserFlow: StateFlow<CurrentUser?>

    val logCallerName: String

    fun getCurrentUserState(): Observable<Result>

    fun saveCurrentUser(currentUser: CurrentUser)

    fun observeCurrentUserIdPref(): Flow<String?>

    fun observeStoredUserFromPrefs(): Flow<CurrentUser?>

    fun observeStoredUser(): Flow<CurrentUser?>

    /**
     * Stores the tokens, then the user; emits whether the tokens were saved.
     */
    fun login(authToken: String, refreshToken: String, currentUser: CurrentUser): Single<Boolean>

    /**
     * Emits Unit only, so subscribers learn that an event happened but not which one.
     */
    fun observeAuthEvents(): Observable<Unit>

    fun getCurrentUserIdLong(): Long

    fun hasAuthToken(): Boolean

    fun getAuthToken(): String?

    fun getRefreshToken(): String?

    fun observeCurrentUser(): Flow<CurrentUser?>

    /**
     * Returns nothing, so callers get no sign of when it finishes.
     */
    fun logout()
}
