/*
 * Wraps network calls in cold flows that run the call on Dispatchers.IO and map the response on
 * Dispatchers.Default with RemoteRequestHelper's mappers. suspendFlow emits the call's result
 * directly. suspendFlowDefault and suspendFlowMain go through requestAsFlow, so they also get the
 * token check before the call and the error-driven retry. isTokenValid compares a JWT's expiry
 * with the current time.
 */
package com.dorriren.preggie.data

import com.auth0.android.jwt.JWT
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.network.EmptyApiResult
import retrofit2.Response
import java.util.Date

// Passes the error to block, then rethrows it
inline fun <T : Any?> Flow<T>.catchErrors(crossinline block: (Throwable) -> Unit): Flow<T> =
    catch { throwable -> block.invoke(throwable); throw throwable }

// Runs func on IO and extracts the result on Default
inline fun RemoteRequestHelper.suspendFlow(
        crossinline func: suspend () -> EmptyApiResult
) = flow {
    emit(func())
}.flowOn(Dispatchers.IO).map { mapResponse(it) }.flowOn(Dispatchers.Default)

inline fun RemoteRequestHelper.suspendFlowDefault(
        crossinline func: suspend () -> EmptyApiResult
) = requestAsFlow {
        func()
}.flowOn(Dispatchers.IO).map { mapResponseDiscard(it) }.flowOn(Dispatchers.Default)

fun isTokenValid(token: String?): Boolean = isNotExpired(token)

private fun isNotExpired(token: String?): Boolean {
    return try {
        // Any failure counts as not valid, such as the non-null assertion on a null token or a
        // token that cannot be decoded, and it is also recorded to Crashlytics.
        Date().before(JWT(token!!).expiresAt)
    } catch (t: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(t)
        t.printStackTrace()
        false
    }
}

inline fun <T> RemoteRequestHelper.suspendFlowMain(
        crossinline func: suspend () -> Response<T>
) = requestAsFlow {
             func()
}.flowOn(Dispatchers.IO).map { mapResponse(it) as T }.flowOn(Dispatchers.Default)
