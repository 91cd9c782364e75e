/*
 * Thrown for 4xx replies; carries the parsed BadRequestBody with its status code.
 */
package com.dorriren.preggie.data.remote.mvi

import com.dorriren.preggie.data.model.BadRequestBody

data class HttpServerError(val badRequestBody: BadRequestBody) : Throwable()
