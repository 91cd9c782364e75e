/*
 * Runs network requests as flows that refresh an expired auth token before the call and, when the
 * call fails, use the error to decide whether to retry. requestAsFlow builds the request and
 * passes each failure to handleRequestError. The first value of the flow that handleRequestError
 * returns becomes the retryWhen answer. A flow that emits true means the failure was handled by
 * refreshing the token or recreating the device, so the request runs again. Every other path has
 * side effects such as logging, logout, Crashlytics reports or EventBus posts, then reaches a flow
 * that rethrows, which becomes false, so the error reaches the collector.
 */
package com.dorriren.preggie.data

import retrofit2.HttpException
import retrofit2.Response

import kotlinx.coroutines.Dispatchers

import com.fasterxml.jackson.databind.JsonMappingException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.error.EmptyRefreshTokenException
import com.dorriren.preggie.data.model.BadRequestBody
import com.dorriren.preggie.data.model.user.CurrentUser
import com.dorriren.preggie.data.remote.mvi.ResponseMapper

import com.dorriren.preggie.data.AuthDataSource as AuthData
import contracts.ErrorProvider
import app.feed3.TokenManager

import events.LogoutEvent
import events.BadRequestEvent as ShowErrorEvent
import events.BannedUserEvent as UserBannedEvent

import kotlinx.coroutines.rx3.asFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen

import logging.LogCaller

import callbacks.CreateDeviceUseCase

import app.analytics.CurrentDevice
import kotlinx.coroutines.flow.FlowCollector

class RemoteRequestHelper(
    private val authData: AuthData,
    private val createDeviceUseCase: CreateDeviceUseCase,
    private val tokenManager: TokenManager,
    private val errorProvider: ErrorProvider,
    private val responseMapper: ResponseMapper
) : LogCaller {

    private val lazyCrashlytics = lazy { FirebaseCrashlytics.getInstance() }
    private var logTag: String = "RemoteRequestHelper"

    fun mapResponse(
        response: Response<*>
    ) = responseMapper.map(response = response)

    /**
     * The cast is unchecked because of erasure, so any Response passed in from suspendFlowDefault
     * goes to mapUnit as is.
     */
    fun mapResponseDiscard(
        response: Response<*>
    ) = responseMapper.mapUnit(response = response as Response<Unit>)

    /**
     * The outer flow emits one value, the first item of the request flow, taken after an optional
     * token refresh. Because the flow is cold, each retry runs this whole block again, including
     * reading the token.
     */
    fun <T> requestAsFlow(
        func: suspend () -> T
    ) = flow {

        // func runs on the dispatcher from Dispatchers.IO, not on the collector's context.
        val flow = flow {
            func().also { emit(it) }
        }.flowOn(Dispatchers.IO)

        val token = authData.getAuthToken()
        val flowWithTokenRefresh =
            if (!token.isNullOrBlank() && !isTokenValid(token)) {
                tokenManager.refreshAuthInfo().asFlow()
                    .flatMapMerge { flow }
            } else {
                flow
            }

        // first() cancels the rest once one value arrives, so a refresh that emits more than once
        // still yields a single request result.
        emit(flowWithTokenRefresh.first())

    }.retryWhen { cause, _ ->
        // retry only when the error handler reports that the request can be repeated
        try {
            // Any exception from the handler flow means no retry. This includes the rethrow at its
            // end and a failed token refresh.
            handleRequestError(cause).first()
        } catch (e: Throwable) {
            false
        }
    }

    private suspend fun handleRequestError(throwable: Throwable): Flow<Boolean> {
        when (throwable) {
            is HttpException -> {

                // The branching below uses the code parsed from the error body.
                val badRequestBody = BadRequestBody.from(throwable)

                when (badRequestBody.code) {
                    401 -> {
                        val tokenErrorCode = badRequestBody.findFieldCode("auth")
                        /*
                         * refresh token if access token expired
                         *
                         * if refresh token expired, clear user data
                         */

                        when (tokenErrorCode) {
                            542 -> {
                                // ERROR_CODE_FIELDS_BAD_TOKEN, need to refresh
                                logTagged(logTag, "RequestError: ERROR_CODE_AUTH(401) + ERROR_CODE_FIELDS_BAD_TOKEN(542)")
                                // The caller's first() waits for the refresh. On success the
                                // request is retried. On failure catchErrors logs out, posts
                                // LogoutEvent and rethrows, so retryWhen gets false.
                                return tokenManager.refreshAuthInfo().asFlow()
                                    .catchErrors { error: Throwable ->
                                        logError("refresh token error: $error")

                                        // send to crashlytics
                                        if (error is EmptyRefreshTokenException) {
                                            lazyCrashlytics.value.recordException(error)
                                            errorProvider.reportError("ERROR_CODE_FIELDS_BAD_REFRESH_TOKEN = 543")
                                        }

                                        authData.logout()
                                        org.greenrobot.eventbus.EventBus.getDefault().post(LogoutEvent())
                                    }
                                    .map { true }
                            }

                            // There is no early return here, so after logout the code reaches the
                            // rethrowing flow and the request fails without a retry.
                            543 -> {
                                // ERROR_CODE_FIELDS_BAD_REFRESH_TOKEN
                                errorProvider.reportError("ERROR_CODE_FIELDS_BAD_REFRESH_TOKEN = 543")
                                authData.logout()
                                org.greenrobot.eventbus.EventBus.getDefault().post(LogoutEvent())
                            }

                            545 -> {
                                // ERROR_CODE_FIELDS_BAD_DEVICE
                                logTagged(logTag, "RequestError: ERROR_CODE_AUTH(401) + ERROR_CODE_FIELDS_BAD_DEVICE(545)")
                                // The device is recreated through createDeviceUseCase and the
                                // request is then retried. If that flow completes without
                                // emitting, first() throws and there is no retry.
                                return handleDeviceIdNotFound(throwable).map { true }
                            }

                            544 -> {
                                logTagged(logTag, "RequestError: ERROR_CODE_AUTH(401) + ERROR_CODE_FIELDS_USER_BANNED(544)")
                                // user banned: clear user data and post the ban reason and expiration
                                errorProvider.reportError("ERROR_CODE_FIELDS_USER_BANNED = 544")

                                val answerString = badRequestBody.data?.reason
                                // A missing expiration is posted as 0.
                                val answerExpiration = badRequestBody.data?.expiration ?: 0

                                // The user is read before logout so the banned event can still
                                // carry its login. Errors from this stream are swallowed.
                                val user = authData.getCurrentUserState().asFlow()
                                    .catch { }
                                    .first().orNull() as CurrentUser?
                                authData.logout()
                                val answerLogin = user?.login
                                org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(UserBannedEvent(answerLogin, answerString, answerExpiration.toLong()))
                            }
                        }
                    }

                    500 -> {
                        // save in logs
                        logTagged(logTag, "RequestError: ERROR_CODE_GENERAL_SERVER_ERROR(500) + ${badRequestBody.description}")
                    }

                    409 -> {

                        // For 409, only a device_id field code of 546 leads to logout. Any other
                        // code is only logged.
                        val dataConflictErrorCode = badRequestBody.findFieldCode("device_id")

                        when (dataConflictErrorCode) {
                            546 -> {
                                // ERROR_CODE_FIELDS_DEVICE_DUPLICATED
                                handleDataConflict(throwable)
                            }

                            else -> {
                                // save in logs
                                logTagged(logTag, "RequestError: ERROR_CODE_DATA_CONFLICT(409) + ${badRequestBody.description}")
                            }
                        }
                    }

                    // The body's title, description and data are posted as ShowErrorEvent, and the
                    // request still fails afterwards.
                    460 -> {
                        val title = badRequestBody.title
                        val message = badRequestBody.description
                        val reason = badRequestBody.data

                        org.greenrobot.eventbus.EventBus.getDefault().post(
                            ShowErrorEvent(title, message, reason)
                        )
                    }
                }
            }

            is JsonMappingException -> {
                logTagged(logTag, "RequestError: JsonMappingException $throwable")
            }
        }

        // This is reached by every branch that did not return early, and by any exception that is
        // neither HttpException nor JsonMappingException.
        lazyCrashlytics.value.recordException(throwable)
        // Throwing from the returned flow makes first() in requestAsFlow's retryWhen throw, and
        // that is turned into false.
        return flow {
            throw throwable
        }
    }

    private fun handleDeviceIdNotFound(throwable: Throwable): Flow<Unit> {
        logMessage("processDeviceIdNotFoundError $throwable")
        FirebaseCrashlytics.getInstance().recordException(throwable)
        // Each emitted value becomes Unit. The 545 branch needs only the first of them to map to
        // true.
        return createDeviceUseCase().map { }
    }

    /**
     * Handles the 546 duplicated-device conflict. The user is logged out and LogoutEvent is
     * posted, but this does not stop the caller from failing the request.
     */
    fun handleDataConflict(throwable: Throwable) {
        // ERROR_CODE_FIELDS_DEVICE_DUPLICATED
        logMessage("RequestError: ERROR_CODE_DATA_CONFLICT(409)")
        errorProvider.reportError("ERROR_CODE_DATA_CONFLICT = 409")
        FirebaseCrashlytics.getInstance().recordException(throwable)
        authData.logout()
        org.greenrobot.eventbus.EventBus.getDefault().post(LogoutEvent())
    }

    override fun getLogCallerName() = logTag

    // Emits Unit for every device emitted by the wrapped flow
    class ForwardingFlow(private val flow: Flow<CurrentDevice>) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            flow.collect { collector.emit(Unit) }
        }
    }
}
