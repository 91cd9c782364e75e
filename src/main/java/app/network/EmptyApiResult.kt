package app.network

import retrofit2.Response

/**
 * A raw Retrofit answer of any body type, as the suspend API methods return it before
 * RemoteRequestHelper maps it to its body or a typed error.
 */
typealias EmptyApiResult = Response<*>
