/*
 * Wraps Firebase Messaging's token calls behind PushTokenSource and keeps the latest known token
 * in two shared holders: tokenFlow, built by createReplayFlow, and the tokenState StateFlow.
 * fetchToken reads the token once as an RxJava Single on the io scheduler. observePushToken and
 * deletePushToken expose the same SDK callbacks as Flows moved to Dispatchers.IO. onNewToken
 * writes non-empty tokens into both holders. startTokenSync starts one collector that copies every
 * tokenFlow emission into tokenState.
 */
package com.dorriren.preggie.data.providers

import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.error.DeletePushTokenError
import com.dorriren.preggie.util.asReadOnly
import com.dorriren.preggie.util.createReplayFlow
import com.dorriren.preggie.util.PushTokenStore
import com.dorriren.preggie.util.Result
import com.dorriren.preggie.util.TokenRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import push.PushTokenSource

class PushTokenProvider : PushTokenSource {
    /**
     * SupervisorJob keeps one failed launch, such as an emit in onNewToken, from cancelling the
     * sync job that startTokenSync runs in the same scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val tokenFlow: PushTokenStore = createReplayFlow()
    private val tokenStorage: TokenRepository = tokenFlow.asReadOnly()
    private val tokenState = MutableStateFlow<String?>(null)
    private val tokenStateFlow: StateFlow<String?> = tokenState.asStateFlow()
    override fun getTokenStateFlow(): StateFlow<String?> = tokenStateFlow
    private var job: Job? = null
    override fun getTokenStorage(): TokenRepository = tokenStorage

    override fun setToken(token: String?){
        tokenState.value = token
    }

    override fun fetchToken(): Single<Result> {
        return Single.create<Result> { emitter ->
            val task: Task<String> = FirebaseMessaging.getInstance().token
            task.addOnCompleteListener { task ->
                AppLogger.logInfoWithTag("PUSH", "push token from SDK: complete")
                // This branch runs whenever the task carries no exception, even if isSuccessful is
                // false.
                if (task.isSuccessful || task.exception == null) {
                    val result = task.result
                    AppLogger.logInfoWithTag("PUSH", "push token from SDK is ${if (result == null) null else if (result.isEmpty()) "empty" else result}")
                    // A null or empty token still goes downstream as a success; the failure
                    // branch reports an error instead.
                    emitter.onSuccess(Result.of(result))
                } else {
                    AppLogger.logInfoWithTag("PUSH", "push token from SDK: NOT success ${task.exception}")
                    // Passed through the emitter so it reaches the Single's subscriber.
                    emitter.onError(task.exception!!)
                }
            }
        }.subscribeOn(Schedulers.io())
    }


    override fun observePushToken(): Flow<String?> {
        // The listener sends at most one value. awaitClose keeps the flow open until the collector
        // cancels, so the flow never completes by itself.
        val tokenUpdates: Flow<String?> = callbackFlow {
            val task: Task<String> = FirebaseMessaging.getInstance().token
            task.addOnCompleteListener { task ->
                AppLogger.logDebugWithTag("PUSH", "updatePushToken(): complete")
                if (task.isSuccessful || task.exception == null) {
                    val pushToken = task.getResult()
                    AppLogger.logInfoWithTag("PUSH", "updatePushToken(): success $pushToken")
                    // A null or empty token is recorded to Crashlytics as a NullPointerException
                    // and sent downstream as null rather than failing the flow.
                    if (pushToken.isNullOrEmpty()) {
                        FirebaseCrashlytics.getInstance()
                            .recordException(NullPointerException("push token is ${if (pushToken == null) null else "empty"}"))
                        trySend(null)
                    } else trySend(pushToken)
                } else {
                    AppLogger.logInfoWithTag("PUSH", "updatePushToken(): NOT success ${task.exception}")
                    FirebaseCrashlytics.getInstance()
                        .recordException(task.getException()!!)
                    trySend(null)
                }
            }
            awaitClose {  }
        }
        // catch turns any upstream exception into a single null. map folds empty strings to null,
        // so collectors only ever see null or a non-empty token.
        return tokenUpdates.catch { e ->
            emit(null)
        }.map{ t ->
            if (t.isNullOrEmpty()) null else t
        }.flowOn(Dispatchers.IO)

    }

    /**
     * Unit is sent whether deletion succeeded or not. Failures are only recorded to Crashlytics,
     * with a DeletePushTokenError when the task has no exception to report.
     */
    override fun deletePushToken(): Flow<Unit> = callbackFlow<Unit> {
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener { task ->
            AppLogger.logDebugWithTag("PUSH", "deletePushTokenBySDK(): complete")
            if (!task.isSuccessful) {
                AppLogger.logInfoWithTag("PUSH", "updatePushToken(): NOT success")
                if (task.exception != null) {
                    FirebaseCrashlytics.getInstance().recordException(task.exception!!)
                } else{
                    FirebaseCrashlytics.getInstance().recordException(DeletePushTokenError())
                }
            }
            trySend(Unit)
        }
        awaitClose {  }
    }.flowOn(Dispatchers.IO)

    /**
     * Null or empty tokens are dropped here, so neither holder is ever cleared through this path.
     */
    override fun onNewToken(token: String?) {
        AppLogger.logDebugWithTag("PUSH", "onNewPushToken(): pushToken = $token")
        if (token.isNullOrEmpty()){
            return
        }
        setToken(token)
        // tokenState is set synchronously above. The tokenFlow emit needs a coroutine because emit
        // suspends. If startTokenSync is running, the echo sets tokenState to the same value,
        // which StateFlow ignores as unchanged.
        scope.launch {
            tokenFlow.emit(token)
        }
    }

    override fun startTokenSync() {
        // Only an active job blocks a restart. After the job is cancelled or completes, a new call
        // launches a fresh collector.
        if(job?.isActive == true){
            return
        }
        job = tokenFlow.onEach {
            setToken(it as String?)
        }.launchIn(scope)
    }

}
