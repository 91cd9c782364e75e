/*
 * Adds a fixed User-Agent and a JSON Content-Type header to each outgoing request, keeping its
 * method and body, and then passes it down the chain.
 */
package app.invite

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        try {
            requestBuilder.addHeader("User-Agent", "InviteLinkSDK-Android/1.0.0")
                .method(originalRequest.method, originalRequest.body)
            requestBuilder.addHeader("Content-Type", "application/json")
                .method(originalRequest.method, originalRequest.body)
        } catch (ex: Exception) {
            // A builder exception is only printed, and the request still proceeds.
            ex.printStackTrace()
        }


        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
