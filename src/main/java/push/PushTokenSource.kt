/*
 * Exposes the current token as a StateFlow and as a Flow. A token is set through setToken or
 * onNewToken. fetchToken asks for it once as a Single, and deletePushToken and startTokenSync act
 * on it.
 */
package push

import com.dorriren.preggie.util.Result
import com.dorriren.preggie.util.TokenRepository
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The Firebase push token of this install.
 */
interface PushTokenSource {
    fun getTokenStateFlow(): StateFlow<String?>

    fun getTokenStorage(): TokenRepository

    fun setToken(token: String?)

    fun fetchToken(): Single<Result>

    fun observePushToken(): Flow<String?>

    fun deletePushToken(): Flow<Unit>

    fun onNewToken(token: String?)

    fun startTokenSync()
}
