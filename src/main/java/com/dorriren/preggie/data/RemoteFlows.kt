package com.dorriren.preggie.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import retrofit2.Response

/**
 * Sends the request through the helper (token refresh, retry of handled errors) and emits the
 * body of a successful response; a failed response throws. No dispatcher is set for the mapping.
 */
@Suppress("UNCHECKED_CAST")
fun <T> remoteFlowRaw(
    remoteRequestHelper: RemoteRequestHelper,
    func: suspend () -> Response<T>
): Flow<T> = remoteRequestHelper.requestAsFlow(func).map { remoteRequestHelper.mapResponse(it) as T }

/**
 * remoteFlowRaw running on the IO dispatcher.
 */
fun <T> remoteFlow(
    remoteRequestHelper: RemoteRequestHelper,
    func: suspend () -> Response<T>
): Flow<T> = remoteFlowRaw(remoteRequestHelper, func).flowOn(Dispatchers.IO)

/**
 * The body of one remote request, as remoteFlow.
 */
fun <T> RemoteRequestHelper.remoteResource(func: suspend () -> Response<T>): Flow<T> =
    remoteFlow(this, func)
