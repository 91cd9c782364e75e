package com.dorriren.preggie.data

import app.feed3.UserShortSource
import com.dorriren.preggie.data.remote.answer.ShortUserAnswer
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import kotlinx.coroutines.flow.Flow

class UserShortRemoteSourceImpl(
    private val apiInterface: ApiInterfaceK,
    private val remoteRequestHelper: RemoteRequestHelper
) : UserShortSource {

    /**
     * Cold flow: each collection triggers a fresh network request and emits the answer's body.
     */
    override fun getUserShort(id: String): Flow<ShortUserAnswer> {
        return remoteRequestHelper.remoteResource {
            apiInterface.getUserShort(id)
        }
    }
}
