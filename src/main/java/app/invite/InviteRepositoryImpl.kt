/*
 * Wraps the invite backend calls in cold Kotlin flows. The bearer-authenticated calls fetch a
 * token, make the request on the IO dispatcher, and then check the result on Main through
 * remoteRequestHelper, either dropping the body or casting it to EmptyApiResponse. Install and
 * register events log failures and still emit Unit, while the inviter-id, link-info and
 * link-creation calls log and rethrow. Each collection repeats the token fetch and the request.
 */
package app.invite

import app.feed3.SuspendAction
import app.network.EmptyApiResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.RemoteRequestHelper
import com.dorriren.preggie.data.model.CreateLinkRequest
import com.dorriren.preggie.data.model.InstallEvent
import com.dorriren.preggie.data.model.InviteInstallInfoAnswer
import com.dorriren.preggie.data.model.InviteInstallInfoRequest
import com.dorriren.preggie.data.model.RegisterEvent
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import com.dorriren.preggie.data.suspendFlowMain
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class InviteRepositoryImpl(
    private val remoteRequestHelper: RemoteRequestHelper,
    private val inviteApiInterface: Interactor,
    private val tokenProvider: SuspendAction,        // suspend token
    private val apiInterface: ApiInterfaceK,
) : ReferralRepository {

    // ---------- Bearer helpers ----------
    // The response is checked and its body dropped; the flow emits Unit.
    private fun withBearerToken(make: suspend (bearer: String) -> EmptyApiResult): Flow<Unit> =
        flow {
            // The token is read inside the flow builder, so every collection asks tokenProvider
            // again instead of reusing an earlier token.
            val token = tokenProvider.getAuthToken()
            // make receives the full header value, e.g. token "abc" becomes "Bearer abc".
            emit(make("Bearer $token"))
        }
            .flowOn(Dispatchers.IO)
            .map { remoteRequestHelper.mapResponseDiscard(it) }
            .flowOn(Dispatchers.Main)

    // The response is checked and mapped to its body.
    private fun withBearerTokenAlt(make: suspend (bearer: String) -> EmptyApiResult): Flow<EmptyApiResponse?> =
        flow {
            val token = tokenProvider.getAuthToken()
            emit(make("Bearer $token"))
        }
            .flowOn(Dispatchers.IO)
            .map { remoteRequestHelper.mapResponse(it) as EmptyApiResponse? }
            .flowOn(Dispatchers.Main)

    // ---------- Repository methods ----------
    override fun sendInstallEvent(code: String): Flow<Unit> =
        withBearerToken {
            inviteApiInterface.sendInstallEvent(it, InstallEvent(code))
        }.catch { e ->
            logError("sendInstallEvent error $e", e)
            // Errors are swallowed here: the collector gets Unit either way and cannot tell a
            // failed send from a successful one.
            emit(Unit)
        }

    /**
     * Unlike the other calls, this request gets no bearer header and goes through suspendFlowMain
     * on apiInterface.
     */
    override fun sendInviterId(inviterId: String): Flow<InviteInstallInfoAnswer?> =
        remoteRequestHelper.suspendFlowMain {
            apiInterface.sendInviterId(InviteInstallInfoRequest(inviterId))
        }.catch { e ->
            logError("sendInviterId error $e", e)
            // Rethrowing after logging passes the failure on to the collector's own error
            // handling.
            throw e
        }

    override fun getReferrerLinkInfo(code: String): Flow<EmptyApiResponse?> =
        withBearerTokenAlt {
            inviteApiInterface.getReferrerLinkInfo(it, code)
        }.catch { e ->
            logError("getReferrerLinkInfo error $e", e)
            throw e
        }

    override fun sendRegisterEvent(code: String, currentUserId: String): Flow<Unit> =
        withBearerToken {
            inviteApiInterface.sendRegisterEvent(it, RegisterEvent(code, currentUserId))
        }.catch { e ->
            logError("sendRegisterEvent error $e", e)
            logError("sendRegisterEvent error $e", e)
            emit(Unit)
        }

    override fun createLink(currentUserId: String): Flow<EmptyApiResponse?> =
        withBearerTokenAlt {
            inviteApiInterface.createLink(it, CreateLinkRequest(currentUserId))
        }.catch { e ->
            logError("createLink error $e", e)
            throw e
        }

    // ---------- Error logging ----------
    private fun logError(message: String, throwable: Throwable?) {
        // Each message is written both to logcat through the Sentry adapter and to Crashlytics as
        // a log line tagged INVITES.
        SentryLogcatAdapter.d("INVITES", message)
        FirebaseCrashlytics.getInstance().log("INVITES: $message")
        // The exception is recorded only when non-null, and every caller here passes the caught
        // exception.
        throwable?.let { FirebaseCrashlytics.getInstance().recordException(it) }
    }

    companion object
}
