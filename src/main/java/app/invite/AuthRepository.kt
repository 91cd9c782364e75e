/*
 * Supplies an auth token through getAuthToken, looking first in memory, then in the preferences
 * DataStore, and only then on the network. A token that passes isTokenValid while a lifetime is
 * stored is returned as is. Otherwise the stored refresh token is exchanged, and if there is none
 * or the exchange fails, a new login is made. Every new token set goes through saveTokens, which
 * fills the in-memory fields and persists all three values together.
 */
package app.invite

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.datastore.PrefsHelper
import app.feed3.SuspendAction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.RemoteRequestHelper
import com.dorriren.preggie.data.remoteFlow as flowOnIo
import com.dorriren.preggie.data.isTokenValid
import com.dorriren.preggie.data.model.AuthRequest
import com.dorriren.preggie.data.model.AuthResponse
import com.dorriren.preggie.data.model.RefreshTokenRequest
import com.dorriren.preggie.util.DimensionUtils
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

class AuthRepository(
    private val dataStore: DataStore<Preferences>,
    private val remoteRequestHelper: RemoteRequestHelper,
    private val apiInterface: Interactor,
    private val resourceHelper: DimensionUtils
) : SuspendAction {
    /**
     * In-memory copies of the persisted values; null means not loaded yet, so getAuthToken falls
     * through to the DataStore.
     */
    private var authToken: String? = null
    private var refreshToken: String? = null
    private var expiresIn: Long? = null

    /**
     * Keys that saveTokens writes and getAuthToken reads, so both use the same three entries.
     */
    companion object {
        private val authTokenKey = stringPreferencesKey("KEY_AUTH_TOKEN")
        private val refreshTokenKey = stringPreferencesKey("KEY_REFRESH_TOKEN")
        private val tokenLifetimeKey = longPreferencesKey("KEY_AUTH_TOKEN_LIFE_TIME")
    }

    /**
     * The fields are set before the write goes to PrefsHelper.setAllAsync, so later calls on this
     * instance find the new tokens in memory without reading the store.
     */
    private fun saveTokens( newAuthToken: String, newRefreshToken: String, newExpiresIn: Long) {
        authToken = newAuthToken
        refreshToken = newRefreshToken
        expiresIn = newExpiresIn
        PrefsHelper.setAllAsync(
            dataStore,
            listOf(
                Pair(authTokenKey, newAuthToken),
                Pair(refreshTokenKey, newRefreshToken),
                Pair(tokenLifetimeKey, newExpiresIn)
            )
        )
    }

    /**
     * Signs in with the fixed login and the password string resource, then stores the returned
     * tokens through saveTokens.
     */
    private suspend fun login(): AuthResponse {
        val authPref = flowOnIo(remoteRequestHelper) {
            apiInterface.login(
                AuthRequest(
                    login = "admin",
                    password = resourceHelper.getString(R.string.generate1)
                )
            )
        }.catch { exception: Throwable ->
            exception.stackTrace.forEach {
                SentryLogcatAdapter.d("INVITES", it.toString())
            }
            FirebaseCrashlytics.getInstance().recordException(exception)
            // Rethrown after the frames are logged and the error is recorded, so a failed login
            // makes getAuthToken fail instead of returning a token.
            throw exception
        }.first()

        saveTokens(authPref.authToken, authPref.refreshToken, authPref.expiresIn)
        return authPref
    }

    override suspend fun getAuthToken(): String {
        // A local copy of the mutable field lets the null checks smart-cast; only non-null values
        // read from the store are cached back.
        var authToken = authToken
        if (authToken == null) {
            authToken = PrefsHelper.getValueSuspend(dataStore, authTokenKey)
            if (authToken != null) this.authToken = authToken
        }
        if (authToken == null) {
            return login().authToken
        }

        var expiresIn = expiresIn
        if (expiresIn == null) {
            expiresIn = PrefsHelper.getValueSuspend(dataStore, tokenLifetimeKey)
            if (expiresIn != null) this.expiresIn = expiresIn
        }

        // The lifetime only has to exist, and isTokenValid decides whether the token is usable.
        // For example, a cached token whose lifetime was never saved takes the refresh path.
        if (expiresIn != null && isTokenValid(authToken)) {
            return authToken
        } else {
            var refreshToken = refreshToken
            if (refreshToken == null) {
                refreshToken = PrefsHelper.getValueSuspend(dataStore, refreshTokenKey)
                if (refreshToken != null) this.refreshToken = refreshToken
            }

            if (refreshToken != null) {
                // Any error from the refresh call is printed and turned into null, so a refresh
                // that throws ends in login().
                val authResponse: AuthResponse? = try {
                    flowOnIo(remoteRequestHelper) {
                        apiInterface.refreshToken(RefreshTokenRequest(refreshToken))
                    }.first()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
                if (authResponse != null) {
                    saveTokens(
                        newAuthToken = authResponse.authToken,
                        newRefreshToken = authResponse.refreshToken,
                        newExpiresIn = authResponse.expiresIn,
                    )
                    return authResponse.authToken
                } else {
                    return login().authToken
                }
            } else {
                return login().authToken
            }
        }
    }
}
