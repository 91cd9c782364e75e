/*
 * Unwraps Retrofit responses: a 2xx reply yields its body, and any other reply goes to
 * processError, which parses the error body as JSON into a BadRequestBody and then throws by
 * status code. A failed parse is only reported to Crashlytics, so the throw still happens with a
 * default BadRequestBody.
 */
package com.dorriren.preggie.data.remote.mvi

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.model.BadRequestBody
import retrofit2.Response
import java.io.IOException
import java.nio.charset.StandardCharsets

class ResponseMapperImpl : ResponseMapper {
    override fun <R> map(response: Response<R>): R {
        return if (response.isSuccessful) {
            // A 2xx reply with a null body, such as 204, becomes an ApiException instead of a null
            // R.
            response.body() ?: throw ApiException("empty response.body()")
        } else
            processError(response)
    }

    override fun mapUnit(response: Response<Unit>) {
        if (!response.isSuccessful)
            processError(response)
    }

    private fun <R> processError(response: Response<R>): Nothing {
        val code: Int = response.code()
        val body = response.errorBody() ?: throw ApiException("errorBody is empty")
        var badReq = BadRequestBody()
        try {
            val source = body.source()
            // Requesting Long.MAX_VALUE buffers the whole body, and reading a clone leaves the
            // original buffer unconsumed.
            source.request(java.lang.Long.MAX_VALUE)
            val buffer = source.buffer.clone()
            val jsonStr = buffer.readString(StandardCharsets.UTF_8)
            val objectMapper = ObjectMapper()
            val jsonNode = objectMapper.readTree(jsonStr)
            badReq = objectMapper.readValue(jsonNode.traverse(), BadRequestBody::class.java)
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("can't parse error body", e))
            e.printStackTrace()
        }
        // The code is set even after a failed parse. For example, 404 throws HttpServerError, 500
        // throws InternalServerError, and 503 throws ApiException.
        badReq.code = code
        when (code) {
            500 -> throw InternalServerError()
            in 400..499 -> {
                throw HttpServerError(badReq)
            }
            else -> throw ApiException("unknown error")
        }
    }
}
