package com.dorriren.preggie.data

import app.feed3.UserShortSource
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import kotlinx.coroutines.flow.Flow

class UserShortRemoteSourceImpl(
    private val apiInterface: ApiInterfaceK,
    private val remoteRequestHelper: RemoteRequestHelper
) : UserShortSource {

    /**
     * Cold flow: each collection triggers a fresh network request, and the raw response envelope
     * is passed through without mapping.
     */
    override fun getUserShort(id: String): Flow<AnswerMsg<UserShortResponse>> {
        return remoteRequestHelper.suspendFlowMain {
            apiInterface.getUserShort(id)
        }
    }
}
