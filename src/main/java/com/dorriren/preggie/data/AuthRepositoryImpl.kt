/*
 * Sends authentication requests through ApiInterfaceK, each wrapped in a flow built by
 * remoteRequestHelper. Both login methods cast every emitted response to AnswerAuth and convert it
 * to AuthInfo with the injected mapper. The profile and login results are then cast to their typed
 * flows.
 */
package com.dorriren.preggie.data

import android.text.TextUtils
import app.core.mapper.Mapper
import repository.AuthRepository
import com.dorriren.preggie.data.remote.answer.registration.AnswerAuth
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer
import com.dorriren.preggie.domain.models.auth.AuthInfo
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AuthRepositoryImpl(
        private val apiInterface: ApiInterfaceK,
        private val remoteRequestHelper: RemoteRequestHelper,
        private val mapper: Mapper<AnswerAuth, AuthInfo?>) : AuthRepository {
    /**
     * mentorBlock is sent as the integer 1 when true and 0 when false. The helper's flow is cast
     * to Flow<CurrentUserAnswer> without a check.
     */
    override fun getCurrentUserProfile(mentorBlock: Boolean): Flow<CurrentUserAnswer>
            = remoteRequestHelper.suspendFlowMain { apiInterface.getCurrentUserProfile(if (mentorBlock) 1 else 0) } as Flow<CurrentUserAnswer>

    override fun login(login: String?, password: String?, captcha: String?, deviceId: String?, pushToken: String?): Flow<AuthInfo> {
        return remoteRequestHelper.suspendFlowMain {
            val params = hashMapOf<String, Any?>()
            // captcha is added only when it is non-null and non-empty. The other keys are always
            // put, even when their values are null.
            if (!TextUtils.isEmpty(captcha)) params["captcha"] = captcha
            params["push_token"] = pushToken
            params["login"] = login
            params["password"] = password
            params["device_id"] = deviceId
            apiInterface.login(params)
        }.mapAuth() as Flow<AuthInfo>
    }

    /**
     * Posts the Google ID token to the same login endpoint, with no login or password keys.
     */
    override fun loginWithGoogle(tokenId: String, captcha: String?, deviceId: String, pushToken: String?): Flow<AuthInfo> {
        return remoteRequestHelper.suspendFlowMain {
            val params = hashMapOf<String, Any?>()
            if (!TextUtils.isEmpty(captcha)) params["captcha"] = captcha
            params["push_token"] = pushToken
            params["google_id_token"] = tokenId
            params["device_id"] = deviceId
            apiInterface.login(params)
        }.mapGoogle() as Flow<AuthInfo>
    }

    /**
     * Uses suspendFlowDefault, unlike the other calls, and returns its flow unmapped.
     */
    override fun logout() = remoteRequestHelper.suspendFlowDefault { apiInterface.logout() }

    /**
     * Wraps the flow lazily, so nothing runs until collection. A value that is not an AnswerAuth
     * throws ClassCastException while collecting.
     */
    private fun Flow<Any?>.mapAuth(): Flow<Any?> {
        return object : Flow<Any?> {
            override suspend fun collect(collector: FlowCollector<Any?>) {
                this@mapAuth.collect { value ->
                    with(value as AnswerAuth) { collector.emit(mapper.mapNotNull(this)) }
                }
            }
        }
    }

    /**
     * Behaves the same as mapAuth.
     */
    private fun Flow<Any?>.mapGoogle(): Flow<Any?> {
        return object : Flow<Any?> {
            override suspend fun collect(collector: FlowCollector<Any?>) {
                this@mapGoogle.collect { value ->
                    with(value as AnswerAuth) { collector.emit(mapper.mapNotNull(this)) }
                }
            }
        }
    }
}
